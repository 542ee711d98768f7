/*
 * Shows a vertical list of cards built from the names and pics string arrays, and two buttons
 * either add the next card or drop the last one. loadData fills items from both arrays, and
 * RecyclerAdapter shows that list wrapped first in an alpha-in and then a scale-in animation
 * adapter. The buttons edit the list and notify through the outer wrapper. Their listeners are
 * attached before loadData and the adapter exist, but they only run on clicks after onCreate has
 * set both.
 */
package app.search.sogou.sgappsearch.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import app.search.sogou.sgappsearch.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class RecyclerCardTest extends AppCompatActivity {

    RecyclerView recyclerView;

    private String[] pics;

    private String[] names;

    private List<MipmapResolver> items;

    RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_card_test);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the next unused array entry at the end, so cards come back in array order.
                // With 5 names and 3 cards, names[3] and pics[3] are added, the count becomes 4,
                // and position 3 is announced and scrolled to. Nothing happens once every name is
                // shown.
                if (adapter.getItemCount() < names.length) {
                    RecyclerCardTest.this.items.add(
                            new MipmapResolver(names[adapter.getItemCount()],
                                    pics[adapter.getItemCount()]));
                    adapter.notifyItemInserted(adapter.getItemCount() - 1);
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }

            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getItemCount() != 0){
                    // After removing, the count equals the removed index: from 4 cards, index 3 is
                    // removed, the count is 3, and position 3 is announced before scrolling to
                    // position 2.
                    RecyclerCardTest.this.items.remove(adapter.getItemCount() - 1);
                    adapter.notifyItemRemoved(adapter.getItemCount() );
                    recyclerView.scrollToPosition(adapter.getItemCount()-1);
                }
            }
        });
        loadData();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        recyclerView.setHasFixedSize(true);

        RecyclerAdapter recyclerAdapter = new RecyclerAdapter(this, items);
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(
                recyclerAdapter);
        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(
                alphaInAnimationAdapter);
        // Animates every time a row is bound, not only on its first appearance; the overshoot
        // interpolator makes the scale-in pass its final size before settling.
        scaleInAnimationAdapter.setFirstOnly(false);
        scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator());
        adapter = scaleInAnimationAdapter;
        recyclerView.setAdapter(scaleInAnimationAdapter);
    }

    /**
     * Reads pics at each name's index, so pics needs at least as many entries as names.
     */
    private void loadData() {
        pics = getResources().getStringArray(R.array.pics);
        names = getResources().getStringArray(R.array.names);
        items = new ArrayList<MipmapResolver>();
        for (int i = 0; i < names.length; i++) {
            items.add(new MipmapResolver(names[i], pics[i]));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recycler_card_test, menu);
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
