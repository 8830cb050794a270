/*
 * Lets the user edit one scene, meaning its name, its picture and an ordered list of device
 * commands with a wait interval before each. onActivityCreated reads an optional "sceneModel"
 * argument and uses it to choose between creating a new scene and editing a stored one.
 * refreshCmdList then rebuilds the command rows from SceneCmdDao, and each row's tag carries its
 * SceneCmdModel to the popups opened from onClick. The execute button builds a SceneExeListAdapter
 * whose popup is filled and started in onShown, then stopped by hidePopups or onDestroy. saveScene
 * writes sceneModel back through SceneDao or two transactional updates.
 */
package com.dordavia.iface.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordavia.adapter.SceneExeListAdapter;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.SceneCmdDao;
import com.dordavia.database.SceneDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.SceneCmdModel;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.FloatPopup;
import com.dordavia.util.ImageLoaderUtils;
import com.dordavia.util.ShowCallback;
import com.dordavia.view.CustomerLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditDeviceSceneFragment extends BaseFragment implements View.OnClickListener, ShowCallback {
    private View rootView;
    private LayoutInflater inflater;
    EditText nameEdit;
    private ImageView sceneIcon;
    private CustomerLinearLayout cmdListLayout;
    
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    
    SceneModel sceneModel;
    
    private FloatPopup exePopup;
    FloatPopup cmdOptionPopup, intervalPopup;
    private SceneExeListAdapter cmdAdapter;
    /**
     * Stays null for a new scene until the first refreshCmdList, which then sets it to an empty
     * list; after that each refresh re-reads it from the database.
     */
    List cmdList;
    boolean isNewScene;
    
    /**
     * Gives the number for a command appended to the list: the largest num plus one, or 0 for a
     * null or empty list. Example: nums 3, 1 and 5 give 6. A list holding only null entries gives
     * 1, and because the maximum starts at 0, all-negative nums also give 1.
     */
    private static int nextCmdNum(List cmdList) {
        int n = 0;
        if (cmdList != null && cmdList.size() != 0) {
            for (int i = 0; i < cmdList.size(); i++) {
                SceneCmdModel cmd = (SceneCmdModel) cmdList.get(i);
                if (cmd != null) {
                    n = Math.max(n, cmd.num);
                }
            }
            n = n + 1;
        }
        return n;
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView because onActivityCreated looks up all of its
        // widgets there and needs this method to have run first.
        return rootView = inflater.inflate(R.layout.fragment_edit_device_scene, container,
                false);
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 112 is handled, and a blank path leaves the
        // stored scene and the shown icon unchanged.
        if (resultCode == mActivity.RESULT_OK && requestCode == 112) {
            String imgPath = data.getStringExtra("imgPath");
            if (!AppUtils.isBlank(imgPath)) {
                SQLiteDatabase db = new DatabaseHelper(mActivity).getWritableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL("update scene_table set imgPath=?  where sceneID=? ",
                            new Object[]{imgPath, Integer.valueOf(sceneModel.sceneID)});
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    AppUtils.showToastText(mActivity, "保存失败");
                    return;
                } finally {
                    db.endTransaction();
                    db.close();
                }
                // These lines run only after the update has been committed, so the model, icon
                // and broadcast follow the stored path.
                sceneModel.imgPath = imgPath;
                sceneIcon.setImageBitmap(ImageLoaderUtils.decodeFileOrPlaceholder(new File(imgPath)));
                mActivity.sendBroadcast(new Intent("ACTION_ScenePicChange"));
            }
        }
    }
    
    @Override
    public final void onShown(FloatPopup popup, View anchor, View content) {
        // The title is the trimmed scene name, or a default word when the name is blank, followed
        // by a locale-specific suffix. The spans below split the title where that suffix starts.
        String title = AppUtils.isChineseLocale(mActivity) ? ((AppUtils.isBlank(this.nameEdit
                .getText().toString().trim()) ? "场景" : this.nameEdit.getText()
                .toString().trim()) + " 执行中...")
                : ((AppUtils.isBlank(this.nameEdit
                        .getText().toString().trim()) ? "Scene" : this.nameEdit
                        .getText().toString().trim()) + " EXE...");
        
        ListView listView = (ListView) content.findViewById(R.id.dialog_content);
        listView.setAdapter(cmdAdapter);
        int h = AppUtils.measureListHeight(listView);
        // Caps the list at half the space below the title bar. Example: a 1920 px screen with a
        // 120 px title bar caps h at (1920 - 120) / 2 = 900.
        h = h > (AppUtils.getScreenHeight(mActivity) - AppUtils.getTitleBarHeight(mActivity)) * 1 / 2
                ? (AppUtils.getScreenHeight(mActivity)
                - AppUtils.getTitleBarHeight(mActivity)) * 1 / 2
                : h;
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, h));
        TextView listTitle = (TextView) content.findViewById(R.id.listTitle);
        SpannableString ss = new SpannableString(title);
        if (AppUtils.isChineseLocale(mActivity)) {
            ss.setSpan(
                    new TextAppearanceSpan(mActivity,
                            R.style.stylebig_whiteTextcolor), 0, title.indexOf("执行"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(mActivity,
                    R.style.stylesmall_whiteTextcolor), title.indexOf("执行"), title.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // For the title "Hall EXE...", indexOf("EXE") is 5, so characters 0 to 5 get the big
            // style and 5 to 11 the small one.
            ss.setSpan(
                    new TextAppearanceSpan(mActivity,
                            R.style.stylebig_whiteTextcolor), 0, title.indexOf("EXE"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(mActivity,
                    R.style.stylesmall_whiteTextcolor), title.indexOf("EXE"), title.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        listTitle.setText(ss, TextView.BufferType.SPANNABLE);
        content.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        ImageView scenePic = (ImageView) content.findViewById(R.id.scene_edit_pic);
        adjustImageSize(scenePic);
        loadSceneImage(scenePic);
        if (listView != null) {
            // The adapter is handed the list view and refreshed before startExecution, so
            // execution begins against a list that is already shown.
            cmdAdapter.listView = listView;
            cmdAdapter.notifyDataSetChanged();
            cmdAdapter.startExecution();
        }
    }
    
    /**
     * Makes the image as wide as the screen and half as tall, so 1080 px gives 1080 * 300 / 600 =
     * 540. The parent expects its own LayoutParams class, hence the type check. Any other parent
     * type leaves the size untouched.
     */
    private void adjustImageSize(ImageView sceneIcon2) {
        if (sceneIcon2.getParent() instanceof RelativeLayout) {
            sceneIcon2.setLayoutParams(new RelativeLayout.LayoutParams(
                    AppUtils.getScreenWidth(mActivity), AppUtils.getScreenWidth(mActivity) * 300 / 600));
        } else if (sceneIcon2.getParent() instanceof LinearLayout) {
            sceneIcon2.setLayoutParams(new LinearLayout.LayoutParams(
                    AppUtils.getScreenWidth(mActivity), AppUtils.getScreenWidth(mActivity) * 300 / 600));
        }
    }
    
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The inflater must be set before refreshCmdList and the FloatPopup constructors below use
        // it.
        this.inflater = LayoutInflater.from(mActivity);
        nameEdit = (EditText) rootView.findViewById(R.id.scene_edit_name);
        sceneIcon = (ImageView) rootView.findViewById(R.id.scene_edit_icon);
        adjustImageSize(sceneIcon);
        cmdListLayout = (CustomerLinearLayout) rootView
                .findViewById(R.id.sceneCmdList);
        
        if (this.mArguments != null) {
            sceneModel = (SceneModel) this.mArguments
                    .getSerializable("sceneModel");
        }
        // Leaves an existing sceneModel argument as it is. With no argument, the code below
        // creates a new scene with a generated ID and a default name.
        new StringBuilder("场景详情").append(sceneModel);
        if (sceneModel == null) {
            isNewScene = true;
            sceneModel = new SceneModel();
            sceneModel.sceneID = AppUtils.generateId();
            nameEdit.setText("客厅场景");
        } else {
            isNewScene = false;
            nameEdit.setText(sceneModel.name);
            // Puts the cursor after the loaded name.
            nameEdit.setSelection(sceneModel.name.length());
            cmdList = SceneCmdDao.queryBySceneId(mActivity, sceneModel.sceneID);
        }
        
        int fs = isNewScene ? R.string.string_addScene : R.string.string_editScene;
        // Only edit mode passes this extra click listener; a new scene passes null.
        View.OnClickListener l = isNewScene ? null : new EditSceneSaveClickListener(this);
        TitleBar.fillTitleBarRightClick(mActivity, rootView, fs, l, R.string.save,
                new EditSceneSubmitClickListener(this));
        
        refreshCmdList();
        
        // Focus moves to the command list, and the keyboard is closed, so the name field does not
        // open the soft keyboard as soon as the screen appears.
        cmdListLayout.requestFocus();
        AppUtils.closeSoftInput(mActivity);
        rootView.findViewById(R.id.btnExe).setOnClickListener(this);
        rootView.findViewById(R.id.btnTakePic).setOnClickListener(
                new EditSceneTimeClickListener(this));
        
        // imageLoader and imageOptions must exist before loadSceneImage, which uses them whenever
        // no local bitmap can be decoded.
        this.imageLoader = ImageLoaderUtils.buildImageLoaderConfig(mActivity);
        int default_pic = 0;
        this.imageOptions = ImageLoaderUtils.createDisplayOptions(default_pic,
                new int[]{R.drawable.scene_default_default});
        
        loadSceneImage(sceneIcon);
        // The watcher is attached after the initial setText, so filling in the stored or default
        // name does not trigger it.
        nameEdit.addTextChangedListener(nameWatcher);
        exePopup = new FloatPopup(inflater, R.layout.popup_scene_exe, this, null);
    }
    
    /**
     * Tries the local file first. If imgPath is empty or cannot be decoded, it falls back to the
     * normalized remote URL with "/small/" replaced by "/", so "…/small/a.jpg" becomes "…/a.jpg".
     * A blank URL is passed as null, and imageOptions decides what is shown then.
     */
    private void loadSceneImage(ImageView img) {
        if (!TextUtils.isEmpty(sceneModel.imgPath)) {
            Bitmap bm = ImageLoaderUtils.decodeSampledBitmap(mActivity, sceneModel.imgPath);
            if (bm != null) {
                img.setImageBitmap(bm);
            } else {
                imageLoader.displayImage(
                        AppUtils.isBlank(AppUtils.normalizeImageUrl(sceneModel.imgUrl)) ? null
                                : AppUtils.normalizeImageUrl(sceneModel.imgUrl).replace(
                                        "/small/", "/"), img, imageOptions);
            }
        } else {
            imageLoader.displayImage(
                    AppUtils.isBlank(AppUtils.normalizeImageUrl(sceneModel.imgUrl)) ? null
                            : AppUtils.normalizeImageUrl(sceneModel.imgUrl).replace("/small/", "/"),
                    img, imageOptions);
        }
    }
    
    void saveScene() {
        // Saving stops here with only a toast when the name is blank. Note that the stored name is
        // the untrimmed text, even though validation trims it.
        if (validateName()) {
            sceneModel.lastTime = AppUtils.currentTime();
            sceneModel.name = nameEdit.getText().toString();
            if (isNewScene) {
                // A new scene is inserted once; later saves from an edit screen take the update
                // branch.
                SceneDao.insertScene(mActivity, sceneModel);
            } else {
                SQLiteDatabase db = new DatabaseHelper(mActivity).getWritableDatabase();
                db.beginTransaction();
                try {
                    // rows with ID>0 are marked 2, the row with ID=0 is marked 1
                    db.execSQL("update scene_table set masterID=?, name=?, imgUrl=?, imgPath=?, content=?, lastTime=?,DataMark=? where sceneID=? and ID>0",
                            new Object[]{Long.valueOf(sceneModel.masterID), sceneModel.name, sceneModel.imgUrl,
                                    sceneModel.imgPath, sceneModel.content, Long.valueOf(sceneModel.lastTime),
                                    Integer.valueOf(2), Integer.valueOf(sceneModel.sceneID)});
                    // Both updates share one transaction, so either both row groups change or, on
                    // an SQLException, neither does.
                    db.execSQL("update scene_table set masterID=?, name=?, imgUrl=?, imgPath=?, content=?, lastTime=?,DataMark=? where sceneID=? and ID=0",
                            new Object[]{Long.valueOf(sceneModel.masterID), sceneModel.name, sceneModel.imgUrl,
                                    sceneModel.imgPath, sceneModel.content, Long.valueOf(sceneModel.lastTime),
                                    Integer.valueOf(1), Integer.valueOf(sceneModel.sceneID)});
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    AppUtils.showToastText(mActivity, "保存失败");
                    // Returning here also skips hiding the keyboard and the position change below,
                    // so the user stays on this screen.
                    return;
                } finally {
                    db.endTransaction();
                    db.close();
                }
            }
            AppUtils.hideKeyboard(mActivity, nameEdit);
            // Reached only after a successful insert or a committed update.
            this.mListener.onPositionChanged(57, 1);
        }
    }
    
    @Override
    public final void onDestroy() {
        // Releases the execution resources before super.onDestroy(). The client is closed, released and
        // cleared, the receiver is unregistered and the timer is cancelled.
        if (cmdAdapter != null) {
            // cmdAdapter is assigned only by the execute button, so all of this is skipped when no
            // execution was ever started.
            if (cmdAdapter.client != null) {
                AppUtils.closeClient(mActivity, cmdAdapter.client);
                
                cmdAdapter.client.release();
                cmdAdapter.client = null;
            }
            if (cmdAdapter.countDownReceiver != null) {
                mActivity.unregisterReceiver(cmdAdapter.countDownReceiver);
            }
            if (cmdAdapter.countDownTimer != null) {
                cmdAdapter.countDownTimer.stop();
            }
        }
        super.onDestroy();
    }
    
    /**
     * Alternates command rows between two layouts. It is reset to true on each refresh, so three
     * commands always get type2, type1, type2.
     */
    private boolean nextRowIsType2 = true;
    
    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    public final void refreshCmdList() {
        // Does nothing before the fragment is attached, because rows cannot be inflated without
        // mActivity.
        if (mActivity != null) {
            cmdListLayout.removeAllViews();
            // One 50 dp height is applied to every row added below.
            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(mActivity, 50));
            
            nextRowIsType2 = true;
            if (cmdList == null) {
                cmdList = new ArrayList();
            } else {
                cmdList = SceneCmdDao.queryBySceneId(mActivity, sceneModel.sceneID);
            }
            
            if (cmdList.size() > 0) {
                // Each command adds two rows. The first is an interval row, with the first
                // command's using its own layout, and the second is the command row itself.
                for (int i = 0; i < cmdList.size(); i++) {
                    if (i >= 0) {
                        View row;
                        if (i == 0) {
                            row = inflater.inflate(R.layout.item_scene_list_type3_0,
                                    null);
                        } else {
                            row = inflater.inflate(R.layout.item_scene_list_type3,
                                    null);
                        }
                        
                        ((TextView) row.findViewById(R.id.time)).setText((
                                ((SceneCmdModel) cmdList.get(i)).Interval / 1000f + "s"));
                        row.findViewById(R.id.time).setTag(cmdList.get(i));
                        row.findViewById(R.id.time).setOnClickListener(this);
                        row.setLayoutParams(layoutParam);
                        cmdListLayout.addView(row);
                    }
                    View row;
                    if (nextRowIsType2) {
                        row = inflater.inflate(R.layout.item_scene_list_type2,
                                null);
                        nextRowIsType2 = false;
                    } else {
                        row = inflater.inflate(R.layout.item_scene_list_type1,
                                null);
                        nextRowIsType2 = true;
                    }
                    ((TextView) row.findViewById(R.id.cmd))
                            .setText(((SceneCmdModel) cmdList.get(i)).name
                                    + " "
                                    + (AppUtils.isBlank(((SceneCmdModel) cmdList.get(i)).titleKey) ? (((SceneCmdModel) cmdList
                                            .get(i)).cmd ? "开" : "关")
                                            : ((SceneCmdModel) cmdList.get(i)).titleKey));
                    
                    row.findViewById(R.id.cmd)
                            .setTag(cmdList.get(i));
                    row.findViewById(R.id.cmd)
                            .setOnClickListener(this);
                    row.setLayoutParams(layoutParam);
                    cmdListLayout.addView(row);
                }
                
                // The add button always comes last. It gets a 20 px bottom margin below existing
                // rows, or a 20 px top margin when the list is empty.
                View row4 = inflater.inflate(R.layout.item_scene_list_type4,
                        null);
                View addBtn = row4.findViewById(R.id.btnAddScene);
                addBtn.setOnClickListener(this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addBtn
                        .getLayoutParams();
                params.setMargins(0, 0, 0, 20);
                addBtn.setLayoutParams(params);
                cmdListLayout.addView(row4);
            } else {
                View row4 = inflater.inflate(R.layout.item_scene_list_type4,
                        null);
                View addBtn = row4.findViewById(R.id.btnAddScene);
                addBtn.setOnClickListener(this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addBtn
                        .getLayoutParams();
                params.setMargins(0, 20, 0, 0);
                addBtn.setLayoutParams(params);
                cmdListLayout.addView(row4);
            }
        }
    }
    
    private final String logTag = "MainSceneFragment";
    
    /**
     * A null cmdModel means a new command, which gets the next num and this scene's ID. Otherwise
     * the existing model is passed for editing.
     */
    void openCmdEditor(SceneCmdModel cmdModel) {
        AppUtils.hideSoftKeyboard(nameEdit);
        Bundle b = new Bundle();
        if (cmdModel == null) {
            b.putInt("num", nextCmdNum(cmdList));
            b.putInt("sceneID", sceneModel.sceneID);
        } else {
            b.putSerializable("cmdModel", cmdModel);
        }
        this.mListener.onPositionChanged(22, 0);
        
        // The editor is added, not replaced, and pushed on the back stack, so going back reveals
        // this fragment with its views intact.
        Fragment newFragment = new AddDeviceSceneCmdFragment();
        newFragment.setArguments(b);
        FragmentTransaction ft = this.manager.beginTransaction();
        ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        ft.addToBackStack(null);
        ft.add(R.id.main_content, newFragment);
        ft.commit();
    }
    
    /**
     * Closes the execution popup and stops any running execution. Either part is skipped when its
     * object does not exist yet.
     */
    public final void hidePopups() {
        if (exePopup != null) {
            exePopup.dismiss();
        }
        if (cmdAdapter != null) {
            cmdAdapter.stop();
        }
    }
    
    /**
     * Returns true only when the execution popup was open and has now been closed, so a caller can
     * tell whether the call acted.
     */
    public final boolean dismissPopupIfShowing() {
        if (exePopup != null && this.exePopup.showing) {
            this.hidePopups();
            return true;
        } else {
            return false;
        }
    }
    
    private boolean cmdMenuLocked = false;
    
    @Override
    public void onClick(View v) {
        // Every click first passes the isRapidClick(250) check and hides the keyboard before
        // dispatch.
        if (!AppUtils.isRapidClick(250)) {
            AppUtils.hideKeyboard(mActivity, nameEdit);
            
            switch (v.getId()) {
                case R.id.dialog_cancel:
                    hidePopups();
                    break;
                case R.id.btnExe:
                    // Each press builds a new adapter from the stored commands rather than from
                    // cmdList, so it runs what is saved in the database.
                    cmdAdapter = null;
                    cmdAdapter = new SceneExeListAdapter(mActivity, EditDeviceSceneFragment.this);
                    cmdAdapter.items = SceneCmdDao.queryBySceneId(mActivity, sceneModel.sceneID);
                    // With no stored commands, only a toast is shown and the popup stays closed.
                    if (cmdAdapter.items.size() == 0) {
                        AppUtils.showToast(mActivity, R.string.string_scenenoCmd);
                        return;
                    }
                    // exePopup was created with this fragment as its ShowCallback, so onShown
                    // fills the list and starts execution.
                    exePopup.show(mActivity, v, false);
                    break;
                case R.id.cmd:
                    // The option popup is created on first use and reused after that. The clicked
                    // row, whose tag holds the command, is the anchor.
                    if (!cmdMenuLocked) {
                        if (cmdOptionPopup == null) {
                            cmdOptionPopup = new FloatPopup(
                                    inflater, R.layout.popup_scene_cmdoption,
                                    new EditSceneOptionsPopupCallback(this), null);
                        }
                        if (cmdOptionPopup != null) {
                            cmdOptionPopup.show(mActivity, v, true);
                        }
                    }
                    break;
                case R.id.time:
                    // Like the option popup, the interval popup is built once and anchored on the
                    // tapped time row.
                    if (intervalPopup == null) {
                        intervalPopup = new FloatPopup(
                                inflater, R.layout.popup_scene_cmdintervaloption,
                                new EditSceneWheelPickerCallback(this), null);
                    }
                    if (intervalPopup != null) {
                        intervalPopup.show(mActivity, v, true);
                    }
                    break;
                case R.id.btnAddScene:
                    openCmdEditor(null);
                    break;
                case R.id.btnCancel:
                    if (intervalPopup != null) {
                        intervalPopup.dismiss();
                    }
                    break;
            }
        }
    }
    
    /**
     * Whitespace counts as empty, so a name of "  " shows a toast and returns false.
     */
    public final boolean validateName() {
        EditText nameEt = this.nameEdit;
        boolean ok;
        
        if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
            AppUtils.showToast(mActivity, R.string.string_inputSceneName);
            ok = false;
        } else {
            ok = true;
        }
        return ok;
    }
    
    /**
     * Created when the fragment is constructed, but only attached to nameEdit at the end of
     * onActivityCreated.
     */
    TextWatcher nameWatcher = new EditSceneTextWatcher(this);
}
