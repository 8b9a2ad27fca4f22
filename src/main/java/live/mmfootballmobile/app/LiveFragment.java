/*
 * Inflates the fragment_live layout and does nothing else: it keeps no state and sets no
 * listeners, so all its behaviour comes from that layout.
 */
package live.mmfootballmobile.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class LiveFragment extends Fragment{


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_live, container, false);
    }

}
