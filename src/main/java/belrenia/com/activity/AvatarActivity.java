/*
 * Presents a camera, album or cancel choice for changing the avatar. A camera or album choice is
 * forwarded to PictureActivity with avatar as both folder and file name. This activity closes
 * after any tap.
 */
package belrenia.com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import belrenia.com.hnengapp.R;

/**
 * 更换头像: 拍照或从相册选择, 交给 PictureActivity 保存为 avatar/avatar.png
 */
public class AvatarActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_activity);
        ((TextView) findViewById(R.id.camera)).setOnClickListener(this);
        ((TextView) findViewById(R.id.album)).setOnClickListener(this);
        ((TextView) findViewById(R.id.cancel)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tapped label's own text becomes the "type" extra, and PictureActivity opens the
        // camera only when it equals "拍照". The camera label's text must stay exactly that.
        if (v.getId() != R.id.cancel) {
            Intent intent = new Intent(this, PictureActivity.class);
            intent.putExtra("type", ((TextView) v).getText().toString());
            intent.putExtra("path", "avatar");
            intent.putExtra("fileName", "avatar");
            startActivity(intent);
        }
        finish();
    }
}
