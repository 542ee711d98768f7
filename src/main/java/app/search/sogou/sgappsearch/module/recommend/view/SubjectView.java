/*
 * Renders one topic card with a title, a large image, and up to three featured apps, each with an
 * icon and a name. Setup only inflates the layout and finds the views. bindSubject fills them from
 * a SubjectDetailData and attaches the click handlers, so the card shows nothing until it is
 * bound. The title, the large image and the list-all button all open SubjectDetailActivity with
 * the topic id and name. Each app slot opens DetailActivity for that app's docid. Because the
 * slots are cleared at the start of every bind, the same card can be rebound to another topic.
 */
package app.search.sogou.sgappsearch.module.recommend.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.model.SubjectDetailData;
import app.search.sogou.sgappsearch.module.app.SubjectDetailActivity;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;

import com.facebook.drawee.view.SimpleDraweeView;

public class SubjectView extends FrameLayout {

    private ImageView listAllButton;
    private TextView subjectTitle;
    private SimpleDraweeView titleImage;
    /**
     * Each slot pairs one icon and name with one tappable layout: slot 1 with the left layout,
     * slot 2 with the center one and slot 3 with the right one.
     */
    private SimpleDraweeView titleIcon1;
    private SimpleDraweeView titleIcon2;
    private SimpleDraweeView titleIcon3;
    private TextView titleText1;
    private TextView titleText2;
    private TextView titleText3;
    /**
     * These layouts, not the icons or texts, receive the slot click handlers, so a tap anywhere in
     * a slot opens its app.
     */
    private LinearLayout leftLayout;
    private LinearLayout centerLayout;
    private LinearLayout rightLayout;

    public SubjectView(Context context) {
        super(context);
        initView();
    }

    public SubjectView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_subject, null);
        subjectTitle = (TextView) view.findViewById(R.id.subject_title);
        titleImage = (SimpleDraweeView) view.findViewById(R.id.title_imv);
        titleIcon1 = (SimpleDraweeView) view.findViewById(R.id.title_icon1);
        titleIcon2 =(SimpleDraweeView) view.findViewById(R.id.title_icon2);
        titleIcon3 =(SimpleDraweeView) view.findViewById(R.id.title_icon3);
        titleText1 =(TextView) view.findViewById(R.id.title_tv1);
        titleText2 =(TextView) view.findViewById(R.id.title_tv2);
        titleText3 =(TextView) view.findViewById(R.id.title_tv3);
        leftLayout = (LinearLayout) view.findViewById(R.id.left_layout);
        centerLayout = (LinearLayout) view.findViewById(R.id.center_layout);
        rightLayout = (LinearLayout) view.findViewById(R.id.right_layout);

        listAllButton = (ImageView) view.findViewById(R.id.list_all);
        addView(view);
    }

    /**
     * data and data.data_list must be non-null. The handlers keep a reference to data itself, so a
     * click reads the fields as they are when the tap happens.
     */
    public void bindSubject(final SubjectDetailData data) {
        subjectTitle.setText(data.name);
        titleImage.setImageURI(Uri.parse(data.big_image_url));
        // The title, the image and the list-all button get identical handlers, so all three lead
        // to the same topic page with the same SID and Title extras.
        subjectTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SubjectDetailActivity.class);
                intent.putExtra("SID", data.id);
                intent.putExtra("Title", data.name);
                getContext().startActivity(intent);
            }
        });
        titleImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SubjectDetailActivity.class);
                intent.putExtra("SID", data.id);
                intent.putExtra("Title", data.name);
                getContext().startActivity(intent);
            }
        });

        listAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SubjectDetailActivity.class);
                intent.putExtra("SID", data.id);
                intent.putExtra("Title", data.name);
                getContext().startActivity(intent);
            }
        });

        // Only indexes 0 to 2 have a slot, so further entries are skipped. With fewer than three
        // entries, the unused slots are left empty with no listener.
        titleText1.setText("");
        titleText2.setText("");
        titleText3.setText("");
        titleIcon1.setImageURI((Uri) null);
        titleIcon2.setImageURI((Uri) null);
        titleIcon3.setImageURI((Uri) null);
        leftLayout.setOnClickListener(null);
        centerLayout.setOnClickListener(null);
        rightLayout.setOnClickListener(null);
        // The loop index picks the slot through the switch: 0 fills the left slot, 1 the center
        // slot and 2 the right slot.
        for (int i = 0; i < data.data_list.size(); i++) {
            switch (i) {
                case 0:
                    titleText1.setText(data.data_list.get(i).name);
                    titleIcon1.setImageURI(Uri.parse(data.data_list.get(i).logo_url));
                    leftLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), DetailActivity.class);
                            // Slot clicks add NEW_TASK, which lets a non-Activity context start
                            // DetailActivity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The index is fixed rather than taken from i, and the list is read
                            // again when tapped, so the docid comes from whatever entry 0 holds at
                            // that moment.
                            intent.putExtra("docid", data.data_list.get(0).docid);
                            getContext().startActivity(intent);
                        }
                    });
                    break;
                case 1:
                    titleText2.setText(data.data_list.get(i).name);
                    titleIcon2.setImageURI(Uri.parse(data.data_list.get(i).logo_url));
                    centerLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), DetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Same pattern as the left slot, reading entry 1 when tapped.
                            intent.putExtra("docid", data.data_list.get(1).docid);
                            getContext().startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    titleText3.setText(data.data_list.get(i).name);
                    titleIcon3.setImageURI(Uri.parse(data.data_list.get(i).logo_url));
                    rightLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), DetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Same pattern again, reading entry 2 when tapped.
                            intent.putExtra("docid", data.data_list.get(2).docid);
                            getContext().startActivity(intent);
                        }
                    });
                    break;
            }
        }
    }
}
