/*
 * Loads every image path from MediaStore, newest first, into a grid and lets the user toggle up to
 * max of them. Paths in allSelectedPicture show as checked but cannot be toggled. Only the paths
 * picked during this visit are returned, and back finishes without setting a result.
 */
package com.bratevel.answer.preschoolanswer.pick;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 选择本地图片：已选 "size" 张，最多共4张；结果以 "intent_selected_picture" 返回
 */
public class PickPictureActivity extends BaseActivity {
    private static final int MAX = 4;
    private GridView gridView;
    private Button btnOk;
    private PictureAdapter adapter;
    /**
     * 设备上的全部图片路径
     */
    private ArrayList<String> pictures = new ArrayList<>();
    /**
     * 之前已选中的图片
     */
    private ArrayList<String> allSelectedPicture;
    /**
     * 本次选中的图片
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();
    /**
     * The number of slots left: a size of 1 gives a max of 3. It is never clamped, so a size above
     * 4 makes max negative and every pick is refused.
     */
    private int max;

    @Override
    protected int getContentView() {
        return R.layout.activity_pick_picture;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A required extra: it is used in contains checks without a null test, so the caller must
        // always send a list, even an empty one.
        allSelectedPicture = getIntent().getStringArrayListExtra("allSelectedPicture");
        max = MAX - getIntent().getIntExtra("size", 0);
        gridView = (GridView) findViewById(R.id.picture_grid);
        btnOk = (Button) findViewById(R.id.btn_ok);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("intent_selected_picture", selectedPicture);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Runs synchronously in onCreate, before the adapter exists, so the grid is built from the
        // full list.
        loadPictures();
        adapter = new PictureAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pictures.get(position);
                // Earlier picks are locked, and tapping them changes neither the selection nor the
                // button count.
                if (allSelectedPicture.contains(path)) {
                    return;
                }
                // A second tap on a picked path unselects it. A new path is added only while fewer
                // than max are picked, so with a max of 3 and three picked, a fourth tap shows the
                // toast.
                if (selectedPicture.contains(path)) {
                    selectedPicture.remove(path);
                } else if (selectedPicture.size() < max) {
                    selectedPicture.add(path);
                } else {
                    // The message names the total of 4, not the remaining max.
                    Toast.makeText(mContext, "最多选择" + MAX + "张图片", Toast.LENGTH_SHORT).show();
                }
                updateButton();
                adapter.notifyDataSetChanged();
            }
        });
        updateButton();
    }

    /**
     * 查询设备上的图片
     */
    private void loadPictures() {
        // Only the DATA column is requested, which holds each file's path, and sorting by
        // DATE_ADDED DESC puts the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            pictures.add(cursor.getString(0));
        }
        cursor.close();
    }

    private void updateButton() {
        btnOk.setText("确定(" + selectedPicture.size() + "/" + max + ")");
    }

    class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the image and checkbox below are set for every position, not
            // only on inflate.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pick_picture, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.picture);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.picture_check);
            String path = pictures.get(position);
            ImageLoader.getInstance().displayImage("file://" + path, image);
            // Checked when picked now or earlier, so locked pictures still look selected.
            check.setChecked(selectedPicture.contains(path) || allSelectedPicture.contains(path));
            return convertView;
        }
    }
}
