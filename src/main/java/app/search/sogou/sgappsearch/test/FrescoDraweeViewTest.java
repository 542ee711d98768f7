package app.search.sogou.sgappsearch.test;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.common.utils.ToastUtil2;

import com.evrovan.commonlib.net.ServerBase;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.message.PushAgent;

/**
 * Test screen that loads one remote icon into a SimpleDraweeView and shows a toast when it is
 * clicked.
 */
public class FrescoDraweeViewTest extends AppCompatActivity {
    private static final String TAG = FrescoDraweeViewTest.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SimpleDraweeView requires Fresco to be initialized before this layout is inflated,
        // otherwise inflation fails.
        setContentView(R.layout.activity_fresco_drawee_view_test);
        PushAgent.getInstance(this).onAppStart();
        SimpleDraweeView iconImageView = (SimpleDraweeView) findViewById(R.id.my_icon_image_view);
        Uri uri = Uri.parse(ServerBase.rebase("http://imgstore03.cdn.appsearch.example/app/a/100540008/182f98446e4edb2e5097dd3243382cce.png"));
        // The image is fetched asynchronously. The view shows nothing, or its placeholder, until
        // the load finishes.
        iconImageView.setImageURI(uri);

        iconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.v(TAG, "clicked");
                ToastUtil2.showToast(FrescoDraweeViewTest.this, "clicked");
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fresco_drawee_view_test, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
