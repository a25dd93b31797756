/*
 * Edits the user's display name. The field starts with the value passed to setName. Submitting a
 * non-blank name stores its trimmed form under "name" in the shared MyApplication.GlobalUserInfo.
 * Both back and a successful submit return to PersonInfoFragment.
 */
package belrenia.com.fragment.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.util.StringUtils;

/**
 * 修改名称
 */
public class NameSettingFragment extends Fragment implements View.OnClickListener {
    private String name;
    private EditText nameTxt;
    private MyApplication app;

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        View view = inflater.inflate(R.layout.personal_name_setting, container, false);
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(this);
        nameTxt = (EditText) view.findViewById(R.id.nameTxt);
        nameTxt.setText(name);
        FancyButton submit = (FancyButton) view.findViewById(R.id.submit);
        submit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            // A blank or whitespace-only entry shows a toast and returns before any navigation, so
            // the user stays on this screen.
            if (StringUtils.isBlank(nameTxt.getText().toString())) {
                app.showToast("名称不能为空!");
                return;
            }
            try {
                // JSONObject.put throws only for a null key or a non-finite number, so with a
                // fixed key and a string value this catch is not reached.
                MyApplication.GlobalUserInfo.put("name", nameTxt.getText().toString().trim());
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached by back and by a valid submit; a new PersonInfoFragment replaces this one.
        getFragmentManager().beginTransaction().replace(R.id.personal_content, new PersonInfoFragment(), "PersonInfoFragment").commit();
    }
}
