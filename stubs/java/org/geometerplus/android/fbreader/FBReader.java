package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.geometerplus.fbreader.library.Book;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

/**
 * Stand-in for the e-book reader's screen (FBReader), which no registry serves: shows the EPUB
 * named by the extra "BookPath", its title and author, then the text of its reading order, one
 * scrolling page. A file that is no readable EPUB closes the reader with a message.
 */
public class FBReader extends Activity {

	public static final String BOOK_PATH_KEY = "BookPath";
	private static final Pattern BODY = Pattern.compile("<body[^>]*>(.*)</body>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only EPUB is read here; FBReader itself also opens other formats, such as FB2.
		Book book = Book.getByFile(ZLFile.createFileByPath(getIntent().getStringExtra(BOOK_PATH_KEY)));
		SpannableStringBuilder metin = new SpannableStringBuilder();
		try {
			for (String belge : book.getSpineTexts()) {
				Matcher m = BODY.matcher(belge);
				metin.append(Html.fromHtml(m.find() ? m.group(1) : belge)).append("\n\n");
			}
		} catch (Exception e) {
			Toast.makeText(this, "Book cannot be opened", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		setTitle(book.getTitle());

		LinearLayout sayfa = new LinearLayout(this);
		sayfa.setOrientation(LinearLayout.VERTICAL);
		int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		sayfa.setPadding(16 * dp, 16 * dp, 16 * dp, 16 * dp);
		sayfa.addView(yazi(book.getTitle(), 24, Color.BLACK, Typeface.BOLD));
		sayfa.addView(yazi(book.getAuthor(), 16, Color.DKGRAY, Typeface.ITALIC));
		// The whole text goes in one scrolling view here, where FBReader lays it out in pages.
		sayfa.addView(yazi(metin, 18, Color.BLACK, Typeface.NORMAL));
		ScrollView sv = new ScrollView(this);
		sv.setBackgroundColor(Color.WHITE);
		sv.addView(sayfa);
		setContentView(sv);
	}

	private TextView yazi(CharSequence s, int sp, int renk, int stil) {
		TextView tv = new TextView(this);
		tv.setText(s);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(renk);
		tv.setTypeface(Typeface.DEFAULT, stil);
		tv.setPadding(0, 0, 0, sp / 2);
		return tv;
	}
}
