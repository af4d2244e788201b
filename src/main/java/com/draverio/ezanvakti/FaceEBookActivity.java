/*
 * Posts an image built from text to the user's Facebook timeline. The launching intent supplies a
 * title, a body and optionally an image resource id; the presence of that id switches createBitmap
 * to the "Esma" layout. createBitmap renders the texts into a bitmap framed by top and bottom bar
 * drawables, and tryDialog shares that bitmap through ShareApi, then closes the activity.
 * Publishing goes through performPublish. It stores pendingAction and then either handles it at
 * once when the token already holds publish_actions, or requests that permission so the login
 * callback can run handlePendingAction later. pendingAction survives recreation through the
 * saved-instance bundle.
 */
package com.draverio.ezanvakti;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.draverio.ezanvaktiproplus.R;

import java.util.Arrays;

public class FaceEBookActivity extends FragmentActivity {

    /**
     * The pending actions that can be performed.
     */
    private enum PendingAction {
        NONE,
        /**
         * Both constants end in postStatusUpdate inside handlePendingAction, and
         * onClickPostStatusUpdate always requests POST_PHOTO.
         */
        POST_PHOTO,
        POST_STATUS_UPDATE
    }

    private static final String PERMISSION = "publish_actions";
    /**
     * Key under which onSaveInstanceState stores pendingAction's name and onCreate reads it back.
     */
    private final String PENDING_ACTION_BUNDLE_KEY =
            "com.draverio.ezanvakti.facebook:PendingAction";

    private TextView greeting;
    private PendingAction pendingAction = PendingAction.NONE;
    private ProfilePictureView profilePictureView;
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;


    /**
     * Both are empty strings when the intent has no "title"; otherwise they come from the extras,
     * defaulting to "".
     */
    String titleToPost,messageToPost;
    Bitmap bitmapToPost;
    Button shareWithDialog;
    /**
     * isEsma is set only when the intent carries both "title" and "resim"; isTrying becomes true
     * the first time updateUI sees an access token.
     */
    boolean isEsma = false,isTrying=false;
    AccessToken accessToken;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "body" and "resim" are read only when "title" is present.
        if(!getIntent().hasExtra("title"))
        {
            messageToPost = "";
            titleToPost = "";
        }
        else{
            titleToPost = getIntent().getExtras().getString("title","");
            messageToPost = getIntent().getExtras().getString("body","");
            if(getIntent().hasExtra("resim"))
            {
                bitmapToPost = BitmapFactory.decodeResource(getResources(), getIntent().getIntExtra("resim",0));
                isEsma = true;

            }
        }

        // The SDK must be initialized before the CallbackManager and LoginManager below are used.
        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        LoginManager loginManager = LoginManager.getInstance();
        // On success, the action queued before the permission login runs first, then the UI
        // refreshes. A cancel clears any pending action, while an error clears it only for
        // authorization failures.
        loginManager.registerCallback(
                callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handlePendingAction();
                        updateUI();
                    }

                    @Override
                    public void onCancel() {
                        if (pendingAction != PendingAction.NONE) {
                            pendingAction = PendingAction.NONE;
                        }
                        updateUI();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (pendingAction != PendingAction.NONE
                                && exception instanceof FacebookAuthorizationException) {
                            pendingAction = PendingAction.NONE;
                        }
                        updateUI();
                    }

                });

        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
            // valueOf requires the saved string to be one of the enum constant names.
            pendingAction = PendingAction.valueOf(name);
        }
        Profile profile = Profile.getCurrentProfile();
        // With a profile already present, publishing starts before any layout is set, and the
        // layout views are never looked up; updateUI therefore ends in its catch block in this
        // case.
        if(profile!=null)
        {
            onClickPostStatusUpdate();
            TextView tv = new TextView(getApplicationContext());
            setContentView(tv);
        }
        else
        {
            setContentView(R.layout.fb_main);
            // Created only in the login branch; it refreshes the UI whenever the current profile
            // changes.
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(
                        Profile oldProfile,
                        Profile currentProfile) {
                    updateUI();
                }
            };

            profilePictureView = (ProfilePictureView) findViewById(R.id.profilePicture);
            greeting = (TextView) findViewById(R.id.greeting);

            shareWithDialog = (Button) findViewById(R.id.button1);
            shareWithDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPostStatusUpdate();
                }
            });

        }



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause, so app-event logging tracks the time the activity
        // is in the foreground.
        AppEventsLogger.activateApp(this);
        updateUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is what makes the LoginManager callback fire after the login or
        // permission screen returns.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // profileTracker is null when a profile existed at creation; the resulting exception
            // is swallowed.
            profileTracker.stopTracking();}
        catch(Exception e){
        }
    }

    private void updateUI() {
        try{
        // True whenever a current access token exists, whether or not it holds publish permission.
        boolean enableButtons = (AccessToken.getCurrentAccessToken() != null);

        shareWithDialog.setEnabled(enableButtons);

            if(enableButtons){
                LoginButton l = (LoginButton)findViewById(R.id.fbLogin);
                l.setVisibility(View.GONE);
            }

        Profile profile = Profile.getCurrentProfile();
            // On the first call with a token, the button is enabled and then disabled again. From
            // the second call on, isTrying skips this block, so the button stays enabled.
            if(enableButtons&&!isTrying){
                shareWithDialog.setEnabled(!enableButtons);
                isTrying=true;

            }
        // The picture and first name are shown only when both a token and a profile exist;
        // otherwise both are cleared.
        if (enableButtons && profile != null) {
            profilePictureView.setProfileId(profile.getId());
            greeting.setText(profile.getFirstName());
        } else {
            profilePictureView.setProfileId(null);
            greeting.setText(null);
        }
    }
    catch(Exception e){

    }
    }

    private void handlePendingAction() {
        // The old value is kept before clearing, so the switch acts on it; NONE matches no case
        // and nothing happens.
        PendingAction previouslyPendingAction = pendingAction;
        // These actions may re-set pendingAction if they are still pending, but we assume they
        // will succeed.
        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {

            case POST_PHOTO:
                postStatusUpdate();
                break;
            case POST_STATUS_UPDATE:
                postStatusUpdate();
                break;
        }
    }

    private void onClickPostStatusUpdate() {
        performPublish(PendingAction.POST_PHOTO);
    }

    private void postStatusUpdate() {
        Profile profile = Profile.getCurrentProfile();
        // Without a profile, POST_PHOTO is queued again so that a later login success retries it.
        if (profile != null) {
            tryDialog();
        } else {
            pendingAction = PendingAction.POST_PHOTO;
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True only for a non-null token whose permission set contains "publish_actions".
        return accessToken != null && accessToken.getPermissions().contains(PERMISSION);
    }

    private void performPublish(PendingAction action) {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Without a token nothing is queued, and pendingAction keeps its previous value.
        if (accessToken != null) {
            pendingAction = action;
            if (hasPublishPermission()) {
                // We can do the action right away.
                handlePendingAction();
            } else {
                // We need to get new permissions, then complete the action when we get called back.
                LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(PERMISSION));
            }
        }
    }


    private void tryDialog() {
        // ShareApi posts directly with the current token and shows no dialog. Success and error
        // each show a toast, and every outcome, cancel included, finishes the activity.
        Bitmap textAsBitmap = createBitmap();
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(textAsBitmap)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        ShareApi.share(content,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Toast.makeText(getApplicationContext(), getString(R.string.tamam), Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onCancel(){
                        finish();
                    }
                    @Override
                    public void onError(FacebookException error){
                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(),getString(R.string.hata) , Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
    }

    /**
     * Result height is barHeight*2 plus the two measured text heights. Example: a screen narrower
     * than 800 px gives w=480, fontSize=25 and barHeight=70. If the top text measures 60 px and
     * the lower one 90 px, the result is 480×290, with the text at y=70 and the bottom bar at
     * y=220.
     */
    private Bitmap createBitmap() {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int w = 0;
        int fontSize = 0;
        int barHeight = 0;

        // Screens 800 px wide or more get the 640-px image with a larger font and taller bars.
        if (displaymetrics.widthPixels < 800)
        {	w =480;
            fontSize=25;
            barHeight=70;
        }
        else
        {	w =640;
            fontSize=30;
            barHeight=105;
        }

        // The container is never measured itself; each TextView is measured on its own, and their
        // heights drive the bitmap sizes.
        LinearLayout llist = new LinearLayout(getApplicationContext());
        llist.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                w,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        llist.setLayoutParams(params);
        llist.setGravity(Gravity.TOP|Gravity.RIGHT);
        llist.setBackgroundColor(Color.parseColor("#f7f4eb"));

        TextView aciklama = new TextView(getApplicationContext());
        // Horizontal padding equals the font size, so the text sits fontSize pixels in from each
        // side.
        aciklama.setPadding(fontSize,0,fontSize,0);
        aciklama.setLayoutParams(params);
        aciklama.setGravity(Gravity.CENTER);
        // Size is in raw pixels, so the text keeps the same pixel size on every density for a
        // fixed image width.
        aciklama.setTextSize(COMPLEX_UNIT_PX, fontSize);


        // Esma layout: bold centred title on top, with the message centred below in a font 5 px
        // smaller. The other branch swaps them: the bold message goes on top and the title goes
        // right-aligned below.
        if(isEsma)
        {
            llist.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);

            aciklama.setText(titleToPost);
            aciklama.setTextColor(Color.parseColor("#724312"));
            aciklama.setTypeface(aciklama.getTypeface(), Typeface.BOLD);
            // Width is capped at w and height is free, so long text wraps and grows the measured
            // height.
            aciklama.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            llist.addView(aciklama);

            TextView tv = new TextView(getApplicationContext());
            tv.setPadding(fontSize,0,fontSize,0);
            tv.setLayoutParams(params);
            tv.setTextColor(Color.parseColor("#724312"));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(COMPLEX_UNIT_PX, fontSize-5);
            tv.setText(messageToPost);
            tv.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            llist.addView(tv);

            // Layout must run before draw, or the children would have no bounds and nothing would
            // render.
            llist.layout(0, 0, w, aciklama.getMeasuredHeight() + tv.getMeasuredHeight());


            // The text is first drawn into its own bitmap, then stamped between the two bars on
            // the final canvas.
            Bitmap mybitmap = Bitmap.createBitmap(w, aciklama.getMeasuredHeight() + tv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canv = new Canvas(mybitmap);
            llist.draw(canv);

            Bitmap b = Bitmap.createBitmap(w,(barHeight*2)+ aciklama.getMeasuredHeight() + tv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            Bitmap barTop = BitmapFactory.decodeResource(this.getResources(), R.drawable.fb_top);
            Bitmap barBottom = BitmapFactory.decodeResource(this.getResources(), R.drawable.fb_bottom);

            // The bars are stretched to exactly w by barHeight without filtering, so they match
            // the text width.
            barTop = Bitmap.createScaledBitmap(barTop, w, barHeight, false);
            barBottom = Bitmap.createScaledBitmap(barBottom, w, barHeight, false);

            canvas.drawBitmap(barTop, 0, 0, new Paint());
            canvas.drawBitmap(mybitmap, 0, barHeight, new Paint());
            // The bottom bar starts right after the top bar and the text block.
            canvas.drawBitmap(barBottom,0,barHeight+ aciklama.getMeasuredHeight() + tv.getMeasuredHeight(), new Paint());
            return b;
        }
        else
        {

            aciklama.setText(messageToPost);
            aciklama.setTextColor(Color.parseColor("#724312"));
            aciklama.setTypeface(aciklama.getTypeface(), Typeface.BOLD);
            aciklama.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            llist.addView(aciklama);

            TextView tv = new TextView(getApplicationContext());
            tv.setPadding(fontSize,0,fontSize,0);
            tv.setLayoutParams(params);
            tv.setTextColor(Color.parseColor("#724312"));
            tv.setGravity(Gravity.RIGHT);
            tv.setTextSize(COMPLEX_UNIT_PX, fontSize-5);
            tv.setText(titleToPost);
            tv.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            llist.addView(tv);

            // This layout height includes both bars, but the drawing below is still cut to the
            // text bitmap's height.
            llist.layout(0, 0, w, barHeight*2 + aciklama.getMeasuredHeight() + tv.getMeasuredHeight());


            // The composition from here on matches the Esma branch: text bitmap, then top bar,
            // text and bottom bar stacked vertically.
            Bitmap mybitmap = Bitmap.createBitmap(w, aciklama.getMeasuredHeight() + tv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canv = new Canvas(mybitmap);
            llist.draw(canv);

            Bitmap b = Bitmap.createBitmap(w,barHeight*2 + aciklama.getMeasuredHeight() + tv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            Bitmap barTop = BitmapFactory.decodeResource(this.getResources(), R.drawable.fb_top);
            Bitmap barBottom = BitmapFactory.decodeResource(this.getResources(), R.drawable.fb_bottom);

            barTop = Bitmap.createScaledBitmap(barTop, w, barHeight, false);
            barBottom = Bitmap.createScaledBitmap(barBottom, w, barHeight, false);

            // The drawing order places the top bar at y=0, the text at barHeight, and the bottom
            // bar below the text.
            canvas.drawBitmap(barTop, 0, 0, new Paint());
            canvas.drawBitmap(mybitmap, 0, barHeight, new Paint());
            canvas.drawBitmap(barBottom,0,barHeight+ aciklama.getMeasuredHeight() + tv.getMeasuredHeight(), new Paint());


            return b;
        }
    }
}
