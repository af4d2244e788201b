package org.geometerplus.fbreader.library;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the e-book library's book (FBReader's Book), which no registry serves: an EPUB read
 * from its zip. META-INF/container.xml names the package file (OPF), which gives the title
 * (dc:title), the author (dc:creator), the cover (the manifest item with the property
 * "cover-image", or the one &lt;meta name="cover"&gt; names) and the reading order (spine).
 */
public class Book {

	public final ZLFile File;
	private String title = "";
	private String author = "";
	private String cover;
	private final List<String> spine = new ArrayList<String>();

	private Book(ZLFile file) {
		File = file;
	}

	/** The book in the file, or null when the file is no readable EPUB. */
	public static Book getByFile(ZLFile file) {
		if (file == null) {
			return null;
		}
		try (ZipFile zip = new ZipFile(file.getPath())) {
			String opf = elements(xml(zip, "META-INF/container.xml"), "rootfile").get(0).getAttribute("full-path");
			Element pkg = xml(zip, opf);
			URI dir = URI.create(opf.replace(" ", "%20"));
			Book book = new Book(file);
			book.title = text(pkg, "title");
			book.author = text(pkg, "creator");
			Map<String, String> entries = new HashMap<String, String>();
			for (Element item : elements(pkg, "item")) {
				String entry = dir.resolve(item.getAttribute("href")).getPath();
				entries.put(item.getAttribute("id"), entry);
				if (item.getAttribute("properties").contains("cover-image")) {
					book.cover = entry;
				}
			}
			for (Element meta : elements(pkg, "meta")) {
				if (book.cover == null && "cover".equals(meta.getAttribute("name"))) {
					book.cover = entries.get(meta.getAttribute("content"));
				}
			}
			for (Element ref : elements(pkg, "itemref")) {
				if (entries.containsKey(ref.getAttribute("idref"))) {
					book.spine.add(entries.get(ref.getAttribute("idref")));
				}
			}
			return book;
		} catch (Exception e) {
			return null;
		}
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	/** The zip entry of the cover image, or null for a book without one. */
	String getCoverEntry() {
		return cover;
	}

	/** The documents of the reading order, each as its XHTML text. */
	public List<String> getSpineTexts() throws IOException {
		List<String> texts = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(File.getPath())) {
			for (String entry : spine) {
				texts.add(new String(read(zip, entry), StandardCharsets.UTF_8));
			}
		}
		return texts;
	}

	static byte[] read(ZipFile zip, String name) throws IOException {
		ZipEntry entry = zip.getEntry(name);
		if (entry == null) {
			throw new IOException("no " + name + " in " + zip.getName());
		}
		try (InputStream in = zip.getInputStream(entry)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	private static Element xml(ZipFile zip, String name) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(read(zip, name))).getDocumentElement();
	}

	/** The elements under root whose name, without its prefix, is local. */
	private static List<Element> elements(Element root, String local) {
		List<Element> list = new ArrayList<Element>();
		NodeList all = root.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			String name = all.item(i).getNodeName();
			if (name.equals(local) || name.endsWith(":" + local)) {
				list.add((Element) all.item(i));
			}
		}
		return list;
	}

	private static String text(Element root, String local) {
		List<Element> list = elements(root, local);
		return list.isEmpty() ? "" : list.get(0).getTextContent().trim();
	}
}
