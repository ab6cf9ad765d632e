/*
 * Edits a set of up to three images: it shows the current images as thumbnails, adds new ones from
 * the camera or from a picker screen, removes them with delete icons, and opens a preview screen
 * when one is tapped. Thumbnails are built by createImageView from a local bitmap or, when that is
 * missing, through AsyncImageLoader. Added and removed images go through the superclass's
 * mFigureMap, uploadImg and deleteImageTask. Before any step reads mFigureUrlList it calls
 * changeMapToList. When ConfigUtil.getAuditState() is 3, the click, context-menu and long-press
 * handlers are not attached and Save is hidden. The activity is in ConfigUtil.operActivityList
 * from onCreate until onDestroy.
 */
package com.renrivex.vpin.company.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.PhotoActivity;
import com.renrivex.vpin.base.picture.TestPicActivity;
import com.renrivex.vpin.company.control.CompanyFigureControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompanyFigureActivity extends CompanyFigureControl {

    private LinearLayout mFigureBreakLayout;

    private TextView mFigureEdit;

    private HorizontalScrollView mFigureImgList;

    private LinearLayout mFigureLayout;

    private ImageView mFigureTag;

    private Button mSaveBtn;

    /**
     * The three request codes differ, so onActivityResult can tell a camera result from a picker
     * result; the preview result (3) is not handled there.
     */
    private int ACTIVITY_IMAGE_CAPTURE = 1;

    private int ACTIVITY_GET_IMAGE = 2;

    private int ACTIVITY_EDIT_PHOTO = 3;

    /**
     * A click on the figure row or its edit text selects the tag icon. For any view, the click
     * then opens the context menu registered in setViewState.
     */
    private View.OnClickListener mLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.company_data_tax_figure_layout:
                case R.id.company_data_tax_figure_edit:
                    mFigureTag.setSelected(true);
                    break;
            }
            v.showContextMenu();
        }
    };

    /**
     * Returning true uses up the long press, so a long press on the edit text does not open the
     * context menu the way a plain click does.
     */
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View arg0) {
            return true;
        }
    };

    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.company_data_figure_save_btn:
                    save();
                    break;
                case R.id.top_back_imageview:
                    // If the current value matches the one held by the superclass, the screen
                    // closes at once; otherwise the user must confirm discarding changes.
                    if (StringUtil.isEqually(mKeyValue, mFigureUrl)) {
                        finish();
                    } else {
                        showDialog();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigUtil.operActivityList.add(this);
        Intent intent = getIntent();
        // With no launching intent there is nothing to edit, so the activity closes before any
        // view is built.
        if (intent == null) {
            finish();
        } else {
            initView();
            initData(intent);
        }
    }

    private void initView() {
        setContentView(R.layout.company_data_figure_layout);
        initTopView();
        initContentView();
    }

    private void initTopView() {
        View topView = findViewById(R.id.company_data_figure_top_layout);
        TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
        titleView.setText(getResources().getString(R.string.company_data_figure_title));
        ImageView btn = (ImageView) topView.findViewById(R.id.top_back_imageview);
        btn.setOnClickListener(mBtnOnClickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CompanyFigureActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CompanyFigureActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        ConfigUtil.operActivityList.remove(this);
        super.onDestroy();
    }

    private void initContentView() {
        mFigureLayout = (LinearLayout) findViewById(R.id.company_data_tax_figure_layout);
        mFigureEdit = (TextView) findViewById(R.id.company_data_tax_figure_edit);
        mFigureTag = (ImageView) findViewById(R.id.company_data_tax_figure_icon);
        mFigureImgList = (HorizontalScrollView) findViewById(R.id.company_data_tax_figure_scroll);
        mFigureBreakLayout = (LinearLayout) findViewById(R.id.company_data_tax_figure_list);

        // Set before setViewState registers the context menu, so this listener already handles
        // long presses on the edit text.
        mFigureEdit.setOnLongClickListener(mLongClickListener);
        mSaveBtn = (Button) findViewById(R.id.company_data_figure_save_btn);
        mSaveBtn.setOnClickListener(mBtnOnClickListener);

        setViewState();
    }

    @Override
    protected void initData(Intent intent) {
        // The superclass fills mFigureUrlList first; this method only builds thumbnails from it.
        super.initData(intent);

        if (mFigureUrlList != null && mFigureUrlList.size() > 0) {
            mFigureImgList.setVisibility(View.VISIBLE);
            mFigureBreakLayout.removeAllViews();
            for (int i = 0; i < mFigureUrlList.size(); i++) {
                // Each image has its own try, so one failing image is skipped and the rest still
                // show.
                try {
                    Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(mFigureUrlList.get(i)));
                    createImageView(mFigureBreakLayout, mFigureUrlList.get(i), bitmap);
                } catch (Exception e) {
                }
            }
        } else {
            mFigureImgList.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one thumbnail from the shared item layout, adds it to the given row, and returns it.
     * Its delete icon starts hidden and only MyLongClickListener shows it.
     */
    private View createImageView(final LinearLayout layout, final String url, Bitmap mBitmap) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.person_accessory_img_item_view, null);
        ImageView photoView = (ImageView) view.findViewById(R.id.accessory_img_item_view);
        ImageView deleteIcon = (ImageView) view.findViewById(R.id.delete_btn);
        deleteIcon.setVisibility(View.GONE);
        try {
            // With no local bitmap the image is loaded asynchronously by URL into the view, with
            // the default photo as placeholder.
            if (mBitmap == null) {
                AsyncImageLoader.getInstance().loadPortraits(photoView, ConfigUtil.getLoginId(), url,
                        ImageUtil.getFileName(url), true, R.drawable.vpin_photo_default);
            } else {
                photoView.setImageBitmap(mBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            photoView.setImageResource(R.drawable.vpin_photo_default);
        }

        deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The thumbnail is removed from the row before the delete call, and the scroll
                // strip is hidden once the last one is gone.
                layout.removeView(view);
                if (layout.getChildCount() == 0) {
                    mFigureImgList.setVisibility(View.GONE);
                }
                delete(url);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickImg(url);
            }
        });
        // 审核状态为 3 时不允许删除
        if (3 != ConfigUtil.getAuditState()) {
            view.setOnLongClickListener(new MyLongClickListener(layout));
        }
        layout.addView(view);

        return view;
    }

    private void delete(String s) {
        deleteImageTask(s);
    }

    /**
     * changeMapToList runs first so the list and the index sent to PhotoActivity match the current
     * images; an unknown url gives index -1.
     */
    private void onClickImg(String url) {
        changeMapToList();
        mFigureTag.setSelected(true);
        Intent intent = new Intent(CompanyFigureActivity.this, PhotoActivity.class);
        int index = mFigureUrlList.indexOf(url);
        intent.putStringArrayListExtra("drr", (ArrayList<String>) mFigureUrlList);
        intent.putExtra("ID", index);
        startActivityForResult(intent, ACTIVITY_EDIT_PHOTO);
    }

    /**
     * 为部分控件设置监听，加载动态菜单
     */
    private void setViewState() {
        // In audit state 3 the click listeners are removed and no context menu is registered, so
        // images cannot be added; Save is hidden too.
        if (ConfigUtil.getAuditState() == 3) {
            mFigureLayout.setOnClickListener(null);
            mFigureEdit.setOnClickListener(null);
            mSaveBtn.setVisibility(View.GONE);
        } else {
            mFigureLayout.setOnClickListener(mLayoutClickListener);
            mFigureEdit.setOnClickListener(mLayoutClickListener);
            registerForContextMenu(mFigureEdit);
            registerForContextMenu(mFigureLayout);
            mSaveBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * OK closes the screen without saving; Cancel only closes the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.warning_drop_edit));
        builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The current images are turned into one value by saveTag, kept in mFigureUrl, and returned to
     * the caller under "figureUrl" with RESULT_OK.
     */
    private void save() {
        changeMapToList();
        mFigureUrl = saveTag(mFigureUrlList);
        Intent data = new Intent();
        data.putExtra("figureUrl", mFigureUrl);
        this.setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 100, 101 and 102 are the ones onContextItemSelected checks.
        menu.add(0, 100, 0, R.string.take_photo);
        menu.add(0, 101, 0, R.string.take_album);
        menu.add(0, 102, 0, R.string.cancel_btn);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        boolean b = false;
        switch (item.getItemId()) {
            case 100:
                takePhoto();
                b = true;
                break;
            case 101:
                pickAlbum();
                b = true;
                break;
            case 102:
                b = true;
                break;
        }

        // Cancel (102) returns true without doing anything; any other id returns false.
        return b;
    }

    private void takePhoto() {
        // Adding is refused when three thumbnails are already shown, the same limit passed to the
        // picker as "max".
        if (mFigureBreakLayout != null && mFigureBreakLayout.getChildCount() == 3) {
            showToast(getString(R.string.warning_photo_select_max, 3), mContext);

        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (DBQueryUtils.isSDCardFull()) {
                    Toast.makeText(mContext, R.string.sdcard_full, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File path = new File(DBQueryUtils.getUserDir());
                if (!path.exists()) {
                    path.mkdirs();
                }

                // The file name is the current time in milliseconds. mIconUrl keeps its path and
                // mOriginalUri its Uri, which the camera is told to write to and onActivityResult
                // later reads.
                File tmpFile = new File(path, System.currentTimeMillis() + ".jpg");
                mIconUrl = tmpFile.getAbsolutePath();
                mOriginalUri = Uri.fromFile(tmpFile);
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOriginalUri);
                startActivityForResult(mIntent, ACTIVITY_IMAGE_CAPTURE);
            } else {
                Toast.makeText(mContext, R.string.sign_in_img_no_sdcard, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void pickAlbum() {
        if (mFigureBreakLayout != null && mFigureBreakLayout.getChildCount() == 3) {
            showToast(getString(R.string.warning_photo_select_max, 3), mContext);
            return;
        }
        // The current list is sent as "drr" so the picker knows which images are already chosen.
        changeMapToList();
        Intent intent = new Intent(this, TestPicActivity.class);
        intent.putStringArrayListExtra("drr", (ArrayList<String>) mFigureUrlList);
        intent.putExtra("max", 3);
        startActivityForResult(intent, ACTIVITY_GET_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTIVITY_GET_IMAGE) {
                List<String> list = data.getStringArrayListExtra("drr");
                if (list != null) {
                    // Each file has its own try, so one unreadable file does not skip the files
                    // after it.
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            File tmpFile = new File(list.get(i));
                            byte[] b = ImageUtil.getBytes(mContext, Uri.fromFile(tmpFile));
                            // getImageView runs while the arguments are built, so the thumbnail
                            // and map entry exist before uploadImg is called.
                            uploadImg(b, getImageView(list.get(i), b), list.get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (requestCode == ACTIVITY_IMAGE_CAPTURE) {
                try {
                    // The photo is read from the Uri given to the camera in takePhoto, since the
                    // camera wrote the image to that file.
                    byte[] b = ImageUtil.getBytes(mContext, mOriginalUri);
                    uploadImg(b, getImageView(mIconUrl, b), mIconUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A cancelled or failed result clears the pending camera path.
            mIconUrl = "";
        }
    }

    /**
     * The path goes into mFigureMap as both key and value, so changeMapToList sees it as an image;
     * the bytes are decoded into the thumbnail bitmap.
     */
    private View getImageView(String url, byte[] b) {
        mFigureImgList.setVisibility(View.VISIBLE);
        mFigureMap.put(url, url);
        return createImageView(mFigureBreakLayout, url, ImageUtil.bytes2Bitmap(b));
    }

    /**
     * Long-pressing any thumbnail shows or hides the delete icons of every thumbnail in the group
     * at once.
     */
    private class MyLongClickListener implements View.OnLongClickListener {

        private ViewGroup mGroup;

        public MyLongClickListener(ViewGroup v) {
            mGroup = v;
        }

        @Override
        public boolean onLongClick(View v) {
            if (mGroup != null) {
                ImageView imageView = (ImageView) v.findViewById(R.id.delete_btn);
                // The new state is the opposite of the pressed thumbnail's icon: if it was hidden,
                // all icons become visible; if it was visible, all are hidden.
                int visible = View.VISIBLE;
                if (imageView.getVisibility() == View.VISIBLE) {
                    visible = View.GONE;
                }

                int count = mGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    v = mGroup.getChildAt(i);
                    imageView = (ImageView) v.findViewById(R.id.delete_btn);
                    imageView.setVisibility(visible);
                }

                return true;
            } else {
                return false;
            }
        }

    }
}
