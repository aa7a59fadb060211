/*
 * Fragment shell: a factory plus lifecycle overrides that only call the superclass, so the
 * fragment keeps the default empty behaviour.
 */
package galtenix.org.hrmselfservice.chat.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DocumentsFragment extends Fragment {

    /**
     * Create a new instance of DocumentsFragment.
     */
    public static DocumentsFragment newInstance() {
        // No arguments Bundle is set, so the instance receives no input.
        DocumentsFragment f = new DocumentsFragment();
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fragment's default returns null. So this fragment has no view, and the fragment manager
        // skips onViewCreated for it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
