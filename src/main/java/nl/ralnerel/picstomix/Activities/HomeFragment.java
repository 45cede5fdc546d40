/*
 * Builds the home screen: styled texts, a pulsing start button, a tap-to-play preview video, a
 * trust badge, an image slider and a reviews web page. onCreateView locks portrait and calls
 * setLayout, which wires every view. setLayout also creates the endless colour animator that
 * onDestroyView cancels. The preview video's pause point is kept in a field shared by the tap and
 * completion listeners.
 */
package nl.ralnerel.picstomix.Activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.appsflyer.AppsFlyerLib;
import com.smarteist.autoimageslider.SliderLayout;
import com.smarteist.autoimageslider.SliderView;
import com.trustedshops.androidsdk.trustbadge.Trustbadge;
import com.trustedshops.androidsdk.trustbadge.TrustbadgeException;

import java.util.HashMap;
import java.util.Map;

import nl.ralnerel.picstomix.R;

public class HomeFragment extends Fragment {

    /**
     * The hosting activity, set in onCreateView and used for assets, intents and analytics.
     */
    private Context mContext;
    private View mView;

    // Video block
    private int stopPosition;

    // Slider
    private SliderLayout mSlider;

    // Reviews
    private WebView wvReviews;

    // The start text's endless fade, cancelled in onDestroyView.
    private ObjectAnimator animator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        // Found here rather than in setLayout, which loads it near the end.
        mContext = requireActivity();
        wvReviews = mView.findViewById(R.id.webview_reviews);

        // Layout Block
        ((FragmentActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setLayout();

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animator repeats forever, so it is stopped here. setLayout always runs in
        // onCreateView, so it is set by this point.
        animator.cancel();
    }

    private void setLayout() {
        // Three weights of one font, loaded from assets each time the view is built.
        Typeface fontRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface fontBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface fontBlack = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Black.ttf");

        TextView start = mView.findViewById(R.id.home_start_mix);
        start.setTypeface(fontBlack);
        // Sends an analytics event with one value and then opens MyWallActivity.
        start.setOnClickListener(v -> {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_event_start", "Start composing");
            AppsFlyerLib.getInstance().trackEvent(mContext,"af_start_trial", eventValue);
            Intent intent = new Intent(mContext, MyWallActivity.class);
            startActivity(intent);
        });

        // Fades the start text between white and transparent white, 1.5 s each way, reversing
        // until the view is destroyed.
        animator = ObjectAnimator.ofObject(
                start,
                "textColor",
                new ArgbEvaluator(),
                getResources().getColor(R.color.colorWhite),
                getResources().getColor(R.color.colorWhiteTransparent)
        );
        animator.setDuration(1500);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();

        // preview
        TextView preview = mView.findViewById(R.id.home_preview_text);
        preview.setTypeface(fontRegular);

        Uri uri = Uri.parse("https://app.example/video.mp4");

        ImageView playBtn = mView.findViewById(R.id.home_preview_play);
        ImageView videoImg =  mView.findViewById(R.id.home_preview_img);
        VideoView videoView = mView.findViewById(R.id.home_preview_video);

        // Only the source is set; playback waits for the first tap on the video block.
        videoView.setVideoURI(uri);

        Trustbadge trustbadge = new Trustbadge("YOUR_TRUSTED_SHOPS_ID");
        Log.i("test 1 ", trustbadge.getTsId());

        // give the ImageView as a parameter
        ImageView ownImageView = mView.findViewById(R.id.trustbadgeTestImageView);
        // Any badge error is only logged, leaving the image view with its layout image.
        try
        {
            // get the trustbadge toast, get the ImageView as parameter and need the current activity (context)
            trustbadge.getTrustbadge(ownImageView, this.getActivity());
            // set the image for the ImageView to replace the default image
            ownImageView.setImageResource(R.drawable.trustedshopicon);
            trustbadge.disableDebugmode();
            trustbadge.setIconColor("#27AE60");
            trustbadge.setLoggingActive(false);
        }
        catch(IllegalArgumentException e)
        {
            Log.d("TSDEBUG", e.getMessage());
        }
        catch(TrustbadgeException e)
        {
            Log.d("TSDEBUG", e.getMessage());
        }

        RelativeLayout videoBlock  = mView.findViewById(R.id.home_video_block);
        videoBlock.setOnClickListener(v -> {
            // The play button's visibility is the play state: GONE means playing. A tap while
            // playing saves the position in milliseconds and pauses; a tap while paused seeks back
            // there and plays. For example, pausing at 12000 resumes at 12000.
            if (playBtn.getVisibility() == View.GONE) {
                stopPosition = videoView.getCurrentPosition();
                videoView.pause();
                playBtn.setVisibility(View.VISIBLE);
            } else {
                videoView.seekTo(stopPosition);
                videoView.start();
                playBtn.setVisibility(View.GONE);
                // The cover image is hidden once playback starts and only comes back at
                // completion.
                videoImg.setVisibility(View.GONE);
            }
        });

        videoView.setOnCompletionListener(mediaPlayer -> {
            // Resetting to 0 makes the next tap restart from the beginning behind the shown cover
            // and play button.
            stopPosition = 0;
            videoImg.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.VISIBLE);
        });

        TextView topText = mView.findViewById(R.id.home_top_text);
        topText.setTypeface(fontBold);

        TextView sloganText = mView.findViewById(R.id.home_slogan_text);
        sloganText.setTypeface(fontBold);

        TextView orderText = mView.findViewById(R.id.home_order_text);
        orderText.setTypeface(fontBold);

        TextView order2Text = mView.findViewById(R.id.home_order2_text);
        order2Text.setTypeface(fontRegular);


        // slider
        mSlider = mView.findViewById(R.id.home_slider);
        // mSlider must be assigned before this call adds the slides.
        setSliderViews();

        // A plain WebViewClient keeps page navigation inside this view instead of opening another
        // app.
        wvReviews.setWebViewClient(new WebViewClient());
        wvReviews.loadUrl("https://app.example/web-api/reviews");
        // JavaScript is enabled only after loading has started.
        wvReviews.getSettings().setJavaScriptEnabled(true);
        Log.v("webv","tst"+wvReviews);
    }

    private void setSliderViews(){

        // Seventeen passes, i from 0 to 16, each adding one slide; the default branch is never
        // reached in this range.
        for (int i = 0; i <=  16; i++) {

            SliderView sliderView = new SliderView(mContext);

            // Slides appear in the order of these cases, so slidedemo2 comes first and slidedemo1
            // fifth.
            switch (i) {
                case 0:
                    sliderView.setImageDrawable(R.drawable.slidedemo2);
                    break;
                case 1:
                    sliderView.setImageDrawable(R.drawable.slidedemo3);
                    break;
                case 2:
                    sliderView.setImageDrawable(R.drawable.slidedemo4);
                    break;
                case 3:
                    sliderView.setImageDrawable(R.drawable.slidedemo5);
                    break;
                case 4:
                    sliderView.setImageDrawable(R.drawable.slidedemo1);
                    break;
                case 5:
                    sliderView.setImageDrawable(R.drawable.slidedemo7);
                    break;
                case 6:
                    sliderView.setImageDrawable(R.drawable.slidedemo8);
                    break;
                case 7:
                    sliderView.setImageDrawable(R.drawable.slidedemo9);
                    break;
                case 8:
                    sliderView.setImageDrawable(R.drawable.slidedemo10);
                    break;
                case 9:
                    sliderView.setImageDrawable(R.drawable.slidedemo11);
                    break;
                case 10:
                    sliderView.setImageDrawable(R.drawable.slidedemo12);
                    break;
                case 11:
                    sliderView.setImageDrawable(R.drawable.slidedemo13);
                    break;
                case 12:
                    sliderView.setImageDrawable(R.drawable.slidedemo14);
                    break;
                case 13:
                    sliderView.setImageDrawable(R.drawable.slidedemo15);
                    break;
                case 14:
                    sliderView.setImageDrawable(R.drawable.slidedemo16);
                    break;
                case 15:
                    sliderView.setImageDrawable(R.drawable.slidedemo17);
                    break;
                case 16:
                    sliderView.setImageDrawable(R.drawable.slidedemo18);
                    break;
                default:
                    break;
            }
            // Center crop fills each slide and trims overflow instead of letterboxing.
            sliderView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

            mSlider.addSliderView(sliderView);
        }
    }

    private void fbReviews() {

    }

    private void trustedShop() {
       //do nothing
    }
}
