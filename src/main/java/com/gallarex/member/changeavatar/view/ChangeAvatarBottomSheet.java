package com.gallarex.member.changeavatar.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renlarex.hipyard.R;

/**
 * The two ways to a new profile photo: take one with the camera or choose one from the library.
 * The choice goes to the listener given to newInstance; a sheet recreated without one closes.
 */
public class ChangeAvatarBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = "ChangeAvatarBottomSheet";

    public interface OnOptionSelectedListener {
        void onTakePhotoSelected();

        void onChooseFromLibrarySelected();
    }

    private OnOptionSelectedListener listener;

    public static ChangeAvatarBottomSheet newInstance(OnOptionSelectedListener listener) {
        ChangeAvatarBottomSheet sheet = new ChangeAvatarBottomSheet();
        sheet.listener = listener;
        return sheet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            // Recreated by the system: whoever showed it is gone, so nobody would hear the choice.
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_change_avatar, container, false);
        view.findViewById(R.id.change_avatar_take_photo).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onTakePhotoSelected();
            }
        });
        view.findViewById(R.id.change_avatar_choose_photo).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onChooseFromLibrarySelected();
            }
        });
        return view;
    }
}
