package ad.helper.openbidding.initialize.testtool.view.network;

import ad.helper.openbidding.R;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * A test-tool screen for one network: "target" is the network id from the arguments, and the
 * callbacks an ad gives are listed in its callback view.
 */
public class BaseNetworkFragment extends Fragment {
    public interface OnResetListener {
        void onReset(BaseNetworkFragment fragment);
    }

    protected String target;
    /** Set by the host screen before the fragment is shown. */
    public OnResetListener resetListener;
    private TextView callbackView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            target = getArguments().getString("target");
        }
    }

    /** Finds the view in the screen's layout where callback names are listed. */
    protected void setCallbackDirection(View view) {
        callbackView = view.findViewById(R.id.tv_callback);
    }

    protected void setCallbackValue(String name) {
        if (callbackView != null) {
            callbackView.append(name + "\n");
        }
    }
}
