/*
 * Empty support-library Fragment subclass that the grid fragments below extend.
 */
package gold.kds517.canadatv.fragment;

import android.support.v4.app.Fragment;

public class MyFragment extends Fragment {
}
