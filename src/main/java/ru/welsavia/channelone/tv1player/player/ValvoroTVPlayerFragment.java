package ru.welsavia.channelone.tv1player.player;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The player screen.
 */
public class ValvoroTVPlayerFragment extends Fragment {

    public static ValvoroTVPlayerFragment newInstance(Bundle arguments) {
        ValvoroTVPlayerFragment fragment = new ValvoroTVPlayerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
