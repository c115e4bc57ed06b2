/*
 * Shows an AlertDialog whose title, message and button texts come from fragment arguments, and
 * forwards button presses and cancellation to a listener found on the host activity or target
 * fragment. The nested Builder writes those arguments, and onCreateDialog reads them back by the
 * same keys, adding each part only when its key is present.
 */
package ru.welsavia.channelone.tv1player.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class SimpleDialogFragment extends DialogFragment {
    public interface DialogActionsListener {
        void onPositive(SimpleDialogFragment dialog);

        void onNegative(SimpleDialogFragment dialog);

        void onNeutral(SimpleDialogFragment dialog);

        void onCancel(SimpleDialogFragment dialog);
    }

    private DialogActionsListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity takes precedence over the target fragment; if neither implements the
        // interface, attaching throws IllegalStateException.
        if (getActivity() instanceof DialogActionsListener) {
            listener = (DialogActionsListener) context;
        } else if (getTargetFragment() instanceof DialogActionsListener) {
            listener = (DialogActionsListener) getTargetFragment();
        } else {
            throw new IllegalStateException("Activity or target fragment must implements OnDialogButtonClickListener!");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached by back press or by an outside touch when allowed, not by the buttons.
        listener.onCancel(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        Bundle arguments = getArguments();

        // Title
        if (arguments.containsKey("title")) {
            // Bundle.containsKey is true even for a stored null, so arguments from build always
            // have every key present; only arguments built another way can leave parts out.
            builder.setTitle(arguments.getString("title"));
        }

        // Message
        if (arguments.containsKey("content")) {
            builder.setMessage(arguments.getString("content"));
        }

        // Positive button
        if (arguments.containsKey("positive_text")) {
            builder.setPositiveButton(arguments.getString("positive_text"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // AlertDialog dismisses itself after a button click, so the listener does not
                    // need to.
                    listener.onPositive(SimpleDialogFragment.this);
                }
            });
        }

        // Negative button
        if (arguments.containsKey("negative_text")) {
            builder.setNegativeButton(arguments.getString("negative_text"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNegative(SimpleDialogFragment.this);
                }
            });
        }

        Dialog dialog = builder.create();
        // The default of true is used only if the key is missing; build always writes the
        // Builder's value, which is false unless canceledOnTouchOutside(true) was called.
        dialog.setCanceledOnTouchOutside(arguments.getBoolean("canceled_on_touch_outside", true));

        return dialog;
    }

    /**
     * Fluent setters fill fields that build copies into a new Bundle under the keys onCreateDialog
     * reads.
     */
    public static class Builder {

        private Bundle arguments;

        private String title;

        private String content;

        private String negativeText;

        private String positiveText;

        private boolean canceledOnTouchOutside;

        public Builder() {
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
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

        public SimpleDialogFragment build() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();

            Bundle arguments = new Bundle();

            arguments.putString("title", title);
            arguments.putString("content", content);
            arguments.putString("positive_text", positiveText);
            arguments.putString("negative_text", negativeText);
            arguments.putBoolean("canceled_on_touch_outside", canceledOnTouchOutside);

            if (this.arguments != null) {
                // Entries from addArguments go in last and override same-named keys set above.
                arguments.putAll(this.arguments);
            }

            fragment.setArguments(arguments);

            return fragment;
        }
    }
}
