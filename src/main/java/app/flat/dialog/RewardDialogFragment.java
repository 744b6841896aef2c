/*
 * Shows a non-cancelable confirmation dialog for a rewarded ad with two buttons. One button
 * dismisses the dialog, closes the ad and logs a close event; the other only dismisses the dialog.
 * Both act through the listener, which is cast to RewardDialogListener to reach the ad view and
 * this dialog.
 */
package app.flat.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.torrono.sdk.R;

import java.util.Objects;

import ads.util.AdEventLogger;
import app.flat.interactive.RewardDialogListener;

public class RewardDialogFragment extends AppCompatDialogFragment {

    /**
     * Only a RewardDialogListener may be assigned here; while it is null the buttons do nothing.
     */
    public DialogListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flat_layout_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Back presses and outside touches do not close the dialog, so the two buttons are the
        // only way out.
        this.setCancelable(false);

        // requireNonNull throws if the fragment is not shown as a dialog. The transparent window
        // lets the layout's own background show.
        Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(
            new ColorDrawable(ContextCompat.getColor(view.getContext(), R.color.transparent))
        );

        TextView sure = view.findViewById(R.id.flat_sure);
        TextView resume = view.findViewById(R.id.flat_resume);

        sure.setOnClickListener(this::onSureClick);
        resume.setOnClickListener(this::onResumeClick);
    }

    private void onSureClick(View view) {
        if (null != listener) {
            RewardDialogListener dialogListener = (RewardDialogListener) listener;
            dialogListener.dialog.dismiss();
            dialogListener.adView.closeAd();
            AdEventLogger.reportClose(dialogListener.adView.adContent, dialogListener.adView.getContext(), "reward video");
        }
    }

    private void onResumeClick(View view) {
        if (null != listener) {
            ((RewardDialogListener) listener).dialog.dismiss();
        }
    }

    public interface DialogListener {
    }
}
