/*
 * Shows a quality picker with four checkboxes (auto, high, medium, low) that behave like a radio
 * group, and reports the chosen Quality to the host activity or target fragment. Arguments written
 * by the nested Builder supply the offered qualities, the initial selection, the texts and the
 * cancel behaviour. onCreateDialog reads them, maps each bitrate band to the first offered quality
 * in it, checks the box for the current selection and only then attaches the change listener. The
 * choice lives in selectedQuality until the positive button hands it over.
 */
package ru.welsavia.channelone.tv1player.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import ru.welsavia.channelone.tv1player.R;
import ru.welsavia.channelone.tv1player.entities.Quality;
import ru.welsavia.channelone.tv1player.util.QualitySettingHelper;

public class SelectDialogFragment extends DialogFragment {

    public interface DialogActionsListener {
        void onPositive(Quality selected, SelectDialogFragment dialog);

        void onNegative(SelectDialogFragment dialog);

        void onCancel(SelectDialogFragment dialog);
    }

    List<Quality> qualities;

    Quality selectedQuality;

    private DialogActionsListener listener;

    private CheckBox autoCheckBox;
    private CheckBox highCheckBox;
    private CheckBox mediumCheckBox;
    private CheckBox lowCheckBox;

    /**
     * Yields an empty list when the key is absent or holds null, so later loops over qualities
     * need no null check.
     */
    @NonNull
    private List<Quality> readQualitiesArgument(Bundle arguments) {
        List<Quality> result = new ArrayList<>();
        if (arguments.containsKey("content")) {
            result = (ArrayList<Quality>) arguments.getSerializable("content");
            if (result == null) {
                result = new ArrayList<>();
            }
        }
        return result;
    }

    @Nullable
    private Quality readDefaultQualityArgument(Bundle arguments) {
        if (arguments.containsKey("content_default")) {
            return (Quality) arguments.getSerializable("content_default");
        }
        return null;
    }
    /**
     * Bands by bitrate: high is above HIGH_QUALITY_BITRATE, low is at or below
     * LOW_QUALITY_BITRATE, and medium lies in between. Each of these three methods stores the list
     * index of the first matching quality in its checkbox tag and returns whether one exists. For
     * example, qualities [low-band, low-band, high-band] tag low with 0 and high with 2, and leave
     * medium untagged.
     */
    private boolean selectHighQualityOption() {
        for (Quality quality : qualities) {
            if (quality.getBitrate() > QualitySettingHelper.HIGH_QUALITY_BITRATE) {
                highCheckBox.setTag(qualities.indexOf(quality));
                return true;
            }
        }
        return false;
    }

    private boolean selectLowQualityOption() {
        for (Quality quality : qualities) {
            if (quality.getBitrate() <= QualitySettingHelper.LOW_QUALITY_BITRATE) {
                lowCheckBox.setTag(qualities.indexOf(quality));
                return true;
            }
        }
        return false;
    }

    private boolean selectMediumQualityOption() {
        for (Quality quality : qualities) {
            if (quality.getBitrate() > QualitySettingHelper.LOW_QUALITY_BITRATE
                && quality.getBitrate() <= QualitySettingHelper.HIGH_QUALITY_BITRATE) {
                mediumCheckBox.setTag(qualities.indexOf(quality));
                return true;
            }
        }
        return false;
    }

    private void bindViews(View dialogView) {
        autoCheckBox = dialogView.findViewById(R.id.checkQualityAuto);
        highCheckBox = dialogView.findViewById(R.id.checkQualityHigh);
        mediumCheckBox = dialogView.findViewById(R.id.checkQualityMedium);
        lowCheckBox = dialogView.findViewById(R.id.checkQualityLow);

        // A band with no matching quality leaves its box disabled. This must run after qualities
        // is read, since the tags are indexes into that list.
        highCheckBox.setEnabled(selectHighQualityOption());
        mediumCheckBox.setEnabled(selectMediumQualityOption());
        lowCheckBox.setEnabled(selectLowQualityOption());
    }

    /**
     * Keeps exactly one box checked: checking a box clears the others and records its quality, and
     * unchecking the checked box checks it again. Listeners are detached around these setChecked
     * calls so they do not re-enter this callback.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                detachListeners();
                uncheckAll();
                applyQualityForButton(buttonView);
                attachListeners();
            } else {
                detachListeners();
                buttonView.setChecked(true);
                attachListeners();
            }
        }

        private void applyQualityForButton(CompoundButton buttonView) {
            buttonView.setChecked(true);
            if (buttonView.getId() != autoCheckBox.getId()) {
                // The tag set in bindViews is an index into qualities; auto has no tag and maps to
                // the helper's auto quality.
                selectedQuality = qualities.get((Integer) buttonView.getTag());
            } else {
                selectedQuality = QualitySettingHelper.getAutoQuality();
            }
        }
    };

    private void attachListeners() {
        autoCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        highCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        mediumCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        lowCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Checks the box matching the incoming selection by the same bitrate bands, so a quality above
     * HIGH_QUALITY_BITRATE lands on high. Only the auto label is extended with a description of
     * the selected quality.
     */
    private void restoreSelection() {
        if (selectedQuality.isAutoQualityEnable()) {
            autoCheckBox.setChecked(true);
            autoCheckBox.setText(getString(R.string.quality_auto) + " (" + QualitySettingHelper.getSelectedQualityDescription(selectedQuality) + ")");
        } else if (selectedQuality.getBitrate() <= QualitySettingHelper.LOW_QUALITY_BITRATE) {
            lowCheckBox.setChecked(true);
            lowCheckBox.setText(getString(R.string.quality_low));
        } else if (selectedQuality.getBitrate() > QualitySettingHelper.LOW_QUALITY_BITRATE
            && selectedQuality.getBitrate() <= QualitySettingHelper.HIGH_QUALITY_BITRATE) {
            mediumCheckBox.setChecked(true);
            mediumCheckBox.setText(getString(R.string.quality_medium));
        } else {
            highCheckBox.setChecked(true);
            highCheckBox.setText(getString(R.string.quality_high));
        }
    }

    private void detachListeners() {
        autoCheckBox.setOnCheckedChangeListener(null);
        highCheckBox.setOnCheckedChangeListener(null);
        mediumCheckBox.setOnCheckedChangeListener(null);
        lowCheckBox.setOnCheckedChangeListener(null);
    }

    private void uncheckAll() {
        autoCheckBox.setChecked(false);
        highCheckBox.setChecked(false);
        mediumCheckBox.setChecked(false);
        lowCheckBox.setChecked(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity takes precedence over the target fragment; if neither implements the
        // interface, attaching throws IllegalStateException.
        if (getActivity() instanceof DialogActionsListener) {
            listener = (DialogActionsListener) activity;
        } else if (getTargetFragment() instanceof DialogActionsListener) {
            listener = (DialogActionsListener) getTargetFragment();
        } else {
            throw new IllegalStateException("Activity or target fragment must implements OnDialogButtonClickListener!");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling by back press, or by an outside touch when allowed, is reported separately
        // from the negative button.
        listener.onCancel(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        qualities = readQualitiesArgument(arguments);
        selectedQuality = readDefaultQualityArgument(arguments);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_quality_dialog, null);
        builder.setView(dialogView);

        bindViews(dialogView);
        // Runs before attachListeners so these initial setChecked calls do not go through the
        // change listener.
        restoreSelection();
        attachListeners();

        // Title
        if (arguments.containsKey("title")) {
            ((TextView) dialogView.findViewById(R.id.fmd_title)).setText(arguments.getString("title"));
        }

        // Positive button
        if (arguments.containsKey("positive_text")) {
            // Bundle.containsKey is true even for a stored null, so with arguments from
            // Builder.build both buttons are always wired, possibly with null text.
            Button button = dialogView.findViewById(R.id.positive_action);
            button.setText(arguments.getString("positive_text"));
            button.setOnClickListener(v->{
                // Hands over the last quality chosen in the dialog, or the default one if nothing
                // was changed.
                listener.onPositive(selectedQuality, SelectDialogFragment.this);
                dismiss();
            });
        }

        // Negative button
        if (arguments.containsKey("negative_text")) {
            Button button = dialogView.findViewById(R.id.cancel_action);
            button.setText(arguments.getString("negative_text"));
            button.setOnClickListener(v-> {
                listener.onNegative(SelectDialogFragment.this);
                dismiss();
            });
        }

        Dialog dialog = builder.create();
        // The default of true applies only when the key is missing; build always stores the
        // Builder's value, which is false unless canceledOnTouchOutside(true) was called.
        dialog.setCanceledOnTouchOutside(arguments.getBoolean("canceled_on_touch_outside", true));
        return dialog;
    }

    /**
     * Fluent setters collect the settings, and build writes them under the keys onCreateDialog
     * reads.
     */
    public static class Builder {

        private Bundle arguments;

        private String title;

        private ArrayList<Quality> content;

        private Quality defaultValue;

        private String negativeText;

        private String positiveText;

        private boolean canceledOnTouchOutside;

        public Builder() {
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(ArrayList<Quality> content) {
            this.content = content;
            return this;
        }

        public Builder defaultValue(Quality defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Builder negativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder positiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder addArguments(Bundle arguments) {
            this.arguments = arguments;
            return this;
        }

        public SelectDialogFragment build() {
            SelectDialogFragment fragment = new SelectDialogFragment();

            Bundle arguments = new Bundle();

            arguments.putString("title", title);
            // If content was never set, null is stored and readQualitiesArgument falls back to an
            // empty list, leaving high, medium and low disabled.
            arguments.putSerializable("content", content);
            arguments.putSerializable("content_default", defaultValue);
            arguments.putString("positive_text", positiveText);
            arguments.putString("negative_text", negativeText);
            arguments.putBoolean("canceled_on_touch_outside", canceledOnTouchOutside);

            if (this.arguments != null) {
                // Extra arguments are copied last, so they override any key above with the same
                // name.
                arguments.putAll(this.arguments);
            }

            fragment.setArguments(arguments);

            return fragment;
        }
    }
}
