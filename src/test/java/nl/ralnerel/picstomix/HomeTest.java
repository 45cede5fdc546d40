/*
 * Robolectric tests of the launcher screen. Each test starts from a fresh MainActivity, clicks
 * views by id, and checks one of these: the fragment in main_frame, the slide count, the intents
 * that clicks start, the VideoView shadow state, or the info screen's exit animation.
 */
package nl.ralnerel.picstomix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import nl.ralnerel.picstomix.Activities.HomeFragment;
import nl.ralnerel.picstomix.Activities.InfoActivity;
import nl.ralnerel.picstomix.Activities.MainActivity;
import nl.ralnerel.picstomix.Activities.MyWallActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start, postCreate, resume and visible, so the home fragment and its
        // views exist before any test looks them up by id.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launcherShowsHomeWithItsSlides() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof HomeFragment);
        // Only the direct children of home_slider are counted, so each of the 17 slides must be
        // added as its own child view.
        assertEquals(17, ((android.view.ViewGroup) activity.findViewById(R.id.home_slider)).getChildCount());
    }

    @Test
    public void startButtonOpensMyWall() {
        activity.findViewById(R.id.home_start_mix).performClick();
        // Robolectric does not launch the target screen; the shadow only queues the started
        // intent, and getNextStartedActivity takes it from that queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWallActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void videoBlockPlaysPausesAndResetsOnCompletion() {
        View block = activity.findViewById(R.id.home_video_block);
        View play = activity.findViewById(R.id.home_preview_play);
        View image = activity.findViewById(R.id.home_preview_img);
        VideoView video = activity.findViewById(R.id.home_preview_video);
        ShadowVideoView shadow = shadowOf(video);

        block.performClick();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.GONE, image.getVisibility());

        // Seeking to 4000 ms while playing sets the position that the following pause is expected
        // to remember.
        video.seekTo(4000);
        block.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        assertEquals(View.VISIBLE, play.getVisibility());

        // After moving back to 0, the next click must restore 4000, so resuming is expected to
        // seek to the position saved at the pause rather than play on from the view's current
        // position.
        video.seekTo(0);
        block.performClick();
        assertEquals(4000, video.getCurrentPosition());

        // The shadow VideoView never plays to the end on its own, so completion is fired by hand;
        // the handler gets null for the MediaPlayer and must not use it.
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    @Test
    public void infoButtonOpensInfoWhoseCloseLeavesDownwards() {
        activity.findViewById(R.id.toolbar_info).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());

        // InfoActivity is built from the captured intent, so it receives exactly the extras that
        // MainActivity sent.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next).setup().get();
        info.findViewById(R.id.toolbar_close).performClick();
        assertTrue(info.isFinishing());
        // The shadow records the exit animation passed to overridePendingTransition, which shows
        // that closing slides the screen down.
        assertEquals(R.anim.bottom_down, shadowOf(info).getPendingTransitionExitAnimationResourceId());
    }
}
