/*
 * Shows SelectDialogFragment and SimpleDialogFragment in a Robolectric FragmentActivity that
 * implements both listener interfaces and logs each callback as a string. The quality test checks
 * which of four fixed checkboxes are enabled and checked for the given qualities, and that clicks
 * leave only one box checked. It also checks which callback each button or a cancel produces. The
 * simple dialog test checks its title, message, button text and three callbacks. The main looper
 * is idled so dismissals and callbacks run.
 */
package ru.welsavia.channelone.tv1player.dialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import ru.welsavia.channelone.tv1player.R;
import ru.welsavia.channelone.tv1player.entities.Quality;

@RunWith(RobolectricTestRunner.class)
public class DialogFragmentsTest {

    /**
     * Each listener method appends one entry to events; a positive pick adds the chosen quality's
     * name.
     */
    public static class Host extends FragmentActivity
            implements SelectDialogFragment.DialogActionsListener, SimpleDialogFragment.DialogActionsListener {
        final List<String> events = new ArrayList<>();

        public void onPositive(Quality selected, SelectDialogFragment dialog) {
            events.add("positive " + selected.getQuality());
        }

        public void onNegative(SelectDialogFragment dialog) { events.add("negative"); }
        public void onCancel(SelectDialogFragment dialog) { events.add("cancel"); }
        public void onPositive(SimpleDialogFragment dialog) { events.add("positive"); }
        public void onNegative(SimpleDialogFragment dialog) { events.add("negative"); }
        public void onNeutral(SimpleDialogFragment dialog) { events.add("neutral"); }
        public void onCancel(SimpleDialogFragment dialog) { events.add("cancel"); }
    }

    private final Host host = Robolectric.buildActivity(Host.class).setup().get();

    /**
     * executePendingTransactions commits the show at once, so getDialog returns the created
     * dialog.
     */
    private Dialog show(DialogFragment fragment) {
        fragment.show(host.getSupportFragmentManager(), "dialog");
        host.getSupportFragmentManager().executePendingTransactions();
        return fragment.getDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Applies the predicate to the Auto, High, Medium and Low checkboxes, so every list reads in
     * that order.
     */
    private static List<Boolean> boxes(Dialog dialog, Predicate<CheckBox> state) {
        List<Boolean> result = new ArrayList<>();
        for (int id : new int[] {R.id.checkQualityAuto, R.id.checkQualityHigh, R.id.checkQualityMedium, R.id.checkQualityLow}) {
            result.add(state.test(dialog.findViewById(id)));
        }
        return result;
    }

    @Test
    public void qualityDialogOffersTheGivenBandsAndReportsThePick() {
        Quality low = new Quality("low", 360, 640, 500000, false);
        Quality high = new Quality("high", 1080, 1920, 3000000, false);
        Dialog dialog = show(new SelectDialogFragment.Builder().title("Quality").content(new ArrayList<>(asList(low, high)))
                .defaultValue(high).positiveText("OK").negativeText("Cancel").build());
        assertEquals("Quality", ((TextView) dialog.findViewById(R.id.fmd_title)).getText().toString());
        // With only a low and a high quality given, Medium is the one disabled box.
        assertEquals(asList(true, true, false, true), boxes(dialog, CheckBox::isEnabled));
        // The default value high leaves only High checked.
        assertEquals(asList(false, true, false, false), boxes(dialog, CheckBox::isChecked));
        dialog.findViewById(R.id.checkQualityLow).performClick();
        dialog.findViewById(R.id.checkQualityLow).performClick();
        // After two clicks on Low, only Low is checked and High is unchecked, so the second click
        // does not untick it.
        assertEquals(asList(false, false, false, true), boxes(dialog, CheckBox::isChecked));
        // The positive button reports the checked Low quality, and the dialog is gone once the
        // looper runs.
        dialog.findViewById(R.id.positive_action).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // A default named Auto with the last flag true checks the Auto box, and its label becomes
        // the quality_auto string plus " (среднее)".
        dialog = show(new SelectDialogFragment.Builder().content(new ArrayList<>(asList(low)))
                .defaultValue(new Quality("Auto", 0, 0, 1000000, true)).positiveText("OK").build());
        assertEquals(asList(true, false, false, false), boxes(dialog, CheckBox::isChecked));
        assertEquals(host.getString(R.string.quality_auto) + " (среднее)",
                ((TextView) dialog.findViewById(R.id.checkQualityAuto)).getText().toString());
        dialog.findViewById(R.id.positive_action).performClick();
        // Content may be null, and the cancel_action view reports onNegative.
        show(new SelectDialogFragment.Builder().content(null).defaultValue(low).negativeText("Cancel").build())
                .findViewById(R.id.cancel_action).performClick();
        // Cancelling the dialog itself reports onCancel.
        show(new SelectDialogFragment.Builder().content(null).defaultValue(low).build()).cancel();
        idle();
        // The positive Auto pick is reported from the default without any box being clicked.
        assertEquals(asList("positive low", "positive Auto", "negative", "cancel"), host.events);
    }

    @Test
    public void simpleDialogShowsItsTextAndReportsEachAction() {
        // One builder is reused, and each show gets a new fragment from build.
        SimpleDialogFragment.Builder builder = new SimpleDialogFragment.Builder().title("Title").content("Message")
                .positiveText("Yes").negativeText("No");
        AlertDialog dialog = (AlertDialog) show(builder.build());
        // Title and message come from the shadow; the buttons are the AlertDialog's standard
        // positive and negative buttons.
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ((AlertDialog) show(builder.build())).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        show(builder.build()).cancel();
        idle();
        // One callback per dialog, in the order the actions were taken.
        assertEquals(asList("positive", "negative", "cancel"), host.events);
    }
}
