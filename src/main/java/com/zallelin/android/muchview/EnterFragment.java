/*
 * Collects a server address, conference room and participant name, and hands them to the hosting
 * activity's OnEnterListener. onCreateView fills the fields from the fragment arguments, or from
 * private shared preferences when no address argument is present. An address argument sets
 * autoJoin, so the next onResume joins without user input and then clears the flag. Otherwise the
 * connect button checks the visible inputs and calls join, which saves the entries. A global
 * layout listener tracks the soft keyboard and moves focus back to the join label after it closes.
 */
package com.zallelin.android.muchview;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class EnterFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach; join and the settings button use it without a null
     * check, so they rely on the fragment being attached.
     */
    private OnEnterListener listener;
    /**
     * Holds the address from the arguments or, failing that, from preferences; a blank stored
     * value becomes null.
     */
    private String serverAddress;
    private String confRoom;
    private String participantName;
    /**
     * Set only when onCreateView received an address argument, and reset by the following onResume
     * whether or not a join happened.
     */
    private boolean autoJoin;

    /**
     * The arguments are read once in onCreateView and then cleared there.
     */
    public static EnterFragment newInstance(String serverAddress, String room) {
        EnterFragment fragment = new EnterFragment();
        Bundle arguments = new Bundle();
        arguments.putString("server_address", serverAddress);
        arguments.putString("conf_room", room);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A blank name is replaced by the Bluetooth adapter name. If there is no adapter or the lookup
     * throws, the name stays as given, possibly null, and is still passed on. Preferences are
     * written only for the button join; an automatic join stores nothing.
     */
    private void join(String address, String room, String name, boolean automatic) {
        boolean nameEntered = true;
        if (name == null || name.trim().length() == 0) {
            try {
                name = BluetoothAdapter.getDefaultAdapter().getName();
            } catch (Exception ex) {
            }
            // Marks the name as not typed in, so a fallback adapter name is passed on but never
            // saved as the participant name.
            nameEntered = false;
        }
        listener.onJoin(address, room, name);
        if (!automatic) {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences(PreferencesConstants.PREFERENCES_NAME,
                    Context.MODE_PRIVATE).edit();
            editor.putString("server_address", address);
            editor.putString("conf_room", room);
            if (nameEntered)
                editor.putString("pref_key_participant_name", name);
            // apply writes the preferences in the background, so the click handler does not wait
            // on storage.
            editor.apply();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the layout extend behind the status bar with stable insets, and is set again on
        // every resume.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Join right away when server address and room came with the arguments
        if (autoJoin && serverAddress != null && serverAddress.length() > 0 && confRoom != null && confRoom.length() > 0) {
            join(serverAddress, confRoom, participantName, true);
        }
        // Cleared even when the join condition fails, so a later resume, for example after
        // returning from settings, never joins on its own.
        autoJoin = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_enter, container, false);
        final EditText editServerAddress = rootView.findViewById(R.id.edit_server_address);
        final EditText editParticipantName = rootView.findViewById(R.id.edit_participant_name);
        final EditText editConferenceRoom = rootView.findViewById(R.id.edit_conference_room);

        Bundle args = getArguments();
        if (args != null) {
            serverAddress = args.getString("server_address");
            confRoom = args.getString("conf_room");
            // Clearing means a later onCreateView on the same instance finds no address, takes the
            // preference branch and leaves autoJoin false.
            args.clear();
        } else {
            serverAddress = null;
            confRoom = null;
        }

        SharedPreferences prefs = getActivity().getSharedPreferences(PreferencesConstants.PREFERENCES_NAME, Context.MODE_PRIVATE);

        // The stored name is read in both branches, and a name of only whitespace counts as
        // absent.
        participantName = prefs.getString("pref_key_participant_name", null);
        if (participantName != null && participantName.trim().length() == 0) {
            participantName = null;
        }

        // No address argument: the stored address and name are used. Their inputs are hidden only
        // when a stored value exists, and the click handler then takes that value instead of the
        // field.
        if (serverAddress == null) {
            serverAddress = prefs.getString("server_address", null);
            if (serverAddress != null && serverAddress.trim().length() == 0) {
                serverAddress = null;
            }

            confRoom = prefs.getString("conf_room", null);
            if (confRoom != null && confRoom.trim().length() == 0) {
                confRoom = null;
            }

            if (serverAddress != null)
                rootView.findViewById(R.id.server_address_input).setVisibility(View.GONE);

            if (participantName != null)
                rootView.findViewById(R.id.participant_name_input).setVisibility(View.GONE);
        } else {
            // Address from the arguments: the inputs stay visible but prefilled. participantName
            // may still be null here, and join then falls back to the Bluetooth adapter name.
            autoJoin = true;
            if (serverAddress != null)
                editServerAddress.setText(serverAddress);
            if (participantName != null)
                editParticipantName.setText(participantName);
        }
        // The room field is visible in both branches and is prefilled whenever a room is known.
        if (confRoom != null) {
            editConferenceRoom.setText(confRoom);
        }

        final TextView joinLabel = rootView.findViewById(R.id.label_join);
        joinLabel.setFocusableInTouchMode(true);
        // Giving focus to a non-editable label keeps any text field, and with it the soft
        // keyboard, from taking focus when the view appears.
        joinLabel.requestFocus();

        rootView.findViewById(R.id.button_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address;
                // A hidden input means onCreateView found a non-null stored value, since it hides
                // inputs only in that case, so the stored value is used without checking it.
                if (rootView.findViewById(R.id.server_address_input).getVisibility() == View.GONE) {
                    address = serverAddress;
                } else {
                    address = editServerAddress.getText().toString().trim();
                    if (address.length() == 0) {
                        DialogHelper.showMessage(getActivity(), R.string.error, R.string.error_enter_server_address);
                        return;
                    }
                }

                String name;
                if (rootView.findViewById(R.id.participant_name_input).getVisibility() == View.GONE) {
                    name = participantName;
                } else {
                    name = editParticipantName.getText().toString().trim();
                    if (name.length() == 0) {
                        DialogHelper.showMessage(getActivity(), R.string.error, R.string.error_enter_participant_name);
                        return;
                    }
                }

                // The room is always taken from the field, so a prefilled room can still be edited
                // before joining.
                String room = editConferenceRoom.getText().toString().trim();
                if (room.length() == 0) {
                    DialogHelper.showMessage(getActivity(), R.string.error, R.string.error_enter_conference_room);
                    return;
                }

                InputMethodManager inputMethodManager =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is closed before joining, so it does not stay open over the next
                // screen.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // A manual join, so join saves the address, the room and, if one was typed in, the
                // name.
                join(address, room, name, false);
            }
        });

        rootView.findViewById(R.id.button_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // Settings navigation is left entirely to the host activity.
                listener.onSettings();
            }
        });

        View backgroundImage = rootView.findViewById(R.id.image_background);
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        // Taps on the background only close the keyboard, so they make no click sound.
        backgroundImage.setSoundEffectsEnabled(false);

        // Moves the focus back to the join label once the soft keyboard has been hidden
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The threshold is 48 dp larger on Lollipop and later, which gives 148 dp there and
            // 100 dp before.
            private final int ACTIONBAR_HEIGHT = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP? 48 : 0);
            private final int margin = ACTIONBAR_HEIGHT + 100;
            private boolean keyboardVisible;
            public void onGlobalLayout() {
                int heightThreshold = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        margin,
                        rootView.getResources().getDisplayMetrics());

                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                // The keyboard counts as visible when the root view is taller than the visible
                // frame by at least the threshold; for example, at density 3.0 the 148 dp
                // threshold is 444 px, and a 1920 px root with a 1200 px frame gives 720 px, so
                // visible.
                boolean visible =  rootView.getRootView().getHeight() - (r.bottom - r.top) >= heightThreshold;

                if (visible) {
                    keyboardVisible = true;
                } else {
                    // Focus moves only on the change from visible to hidden, so other layout
                    // passes leave focus where it is.
                    if (keyboardVisible) {
                        joinLabel.requestFocus();
                        keyboardVisible = false;
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement OnEnterListener throws a
        // RuntimeException.
        if (context instanceof OnEnterListener) {
            listener = (OnEnterListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement EnterFragment.OnFragmentInteractionListener");
        }
    }

    /**
     * Implemented by the host activity; onJoin gets the name as typed in, as stored, as the
     * adapter name, or null.
     */
    interface OnEnterListener {
        void onJoin(String serverAddress, String confRoom, String participantName);
        void onSettings();
    }
}
