/*
 * Lets the user build a custom watch face, preview it, and save and send it to the bound watch.
 * The face is made of a background (a default image, an online image or a cropped photo), an
 * optional dial overlay, an optional hand style and widget icons placed in slots. A horizontal
 * snapping preview list decides how many widgets fit. Saving runs in a fixed order: render the
 * layers, encode the image and take its CRC, store a database record after a duplicate check,
 * query the watch for an address, send the widget coordinates and hand style, then upload the
 * image bytes at that address. mWatchFaceDetailsInfo is the edit state shared by the adapters and
 * listeners. mWatchFaceSaveInfo, mImgBytes, mCrc and mCustomWatchFaceAddress carry results from
 * one step to the next, so each must be set before the step that reads it.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.mode.CustomizeWatchFaceBT;
import cn.selnorex.bluetooth.util.ParseUtil;
import cn.selnorex.db.mode.CustomWatchFaceInfoDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.WatchFaceWidgetAdapter;
import cn.selnorex.iting.adapter.WatchfaceDialAdapter;
import cn.selnorex.iting.adapter.WatchfacePositionAdapter;
import cn.selnorex.iting.adapter.WatchfaceSecondHandAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.WatchFaceDetailsInfo;
import cn.selnorex.iting.bean.WatchFaceSaveInfo;
import cn.selnorex.iting.bean.WatchfaceWidgetInfo;
import cn.selnorex.iting.bean.WidgetPositionInfo;
import cn.selnorex.iting.data.PublicConstant;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.dialog.RoundProgressBarDialog;
import cn.selnorex.iting.listener.OnOldRecyclerItemClickListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.PhotoCutActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.DeviceUtils;
import cn.selnorex.iting.utils.DialogUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.ota.interfaces.IUpdateProgressCallBack;
import cn.selnorex.ota.util.OtaUtil;
import cn.selnorex.presenter.implement.POta;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;
import org.xutils.view.annotation.ViewInject;

/**
 * 自定义表盘
 */
public class CustomDialFragment extends AppBaseFragment {

    final private String TAG = "CustomDialFragment";
    @ViewInject(R.id.iv_title_right_first)
    private ImageView mIvSync;                  // 同步表盘图标
    @ViewInject(R.id.ll_wallpaper)
    private LinearLayout mLlWallpaper;          // 壁纸
    @ViewInject(R.id.ll_widget_normal)
    private LinearLayout mLlWidgetNormal;      // 控件大图标布局
    @ViewInject(R.id.ll_widget_sel)
    private LinearLayout mLlWidgetSel;         // 控件小图标布局
    @ViewInject(R.id.ll_wallpaper_sel)
    private LinearLayout mLlWallpaperSel;       // 壁纸小图标布局
    @ViewInject(R.id.ll_dial)
    private LinearLayout mLlDial;               // 表盘
    @ViewInject(R.id.ll_second_hands)
    private LinearLayout mLlSecondHands;        // 指针
    @ViewInject(R.id.rv_custom_dial)
    private RecyclerView mRvCustomDial;                 // 自定义表盘
    @ViewInject(R.id.rv_widgets)
    private RecyclerView mRvWidgets;                    // 控件列表
    @ViewInject(R.id.rv_sel_dial)
    private RecyclerView mRvSelDial;                    // 表盘列表
    @ViewInject(R.id.rv_second_hands)
    private RecyclerView mRvSecondHands;                // 指针列表
    @ViewInject(R.id.iv_sel_close)
    private ImageView mIvSelClose;              // 关闭小图标部分
    @ViewInject(R.id.iv_sel_icon)
    private ImageView mIvSelIcon;               // 点击ll-Wallpaper、ll-Dial、ll-second_hands 然后在选择处的小图标
    @ViewInject(R.id.tv_sel_title)
    private TextView mTvSelTitle;               // 比如 表盘 指针 包括点击ll-Wallpaper  ll-Dial  ll-second_hands 的标题
    @ViewInject(R.id.btn_save)
    private Button mBtnSave;
    @ViewInject(R.id.iv_photo)
    private ImageView mIvPhoto;
    @ViewInject(R.id.iv_camera)
    private ImageView mIvCamera;

    @ViewInject(R.id.imgtest)
    private ImageView imgtest;



    /**
     * Edit state read by WatchfacePositionAdapter and changed by every selection listener.
     * initRealWatchFaceInfo fills it from the activity intent or builds defaults, where -1 means
     * no dial and no hand.
     */
    private WatchFaceDetailsInfo mWatchFaceDetailsInfo;
    /**
     * 当前支持的控件个数，默认是3个
     */
    private int mCurrentSupportWatchFaceWidgetNum = 3;
    /**
     * Holds only non-idle scroll states of the preview list. When the list goes idle, the listener
     * uses it to tell whether the scroll ended straight from a drag.
     */
    private int mLastScrollState;
    /**
     * 是否正在编辑表盘UI，并且为第一次滚动
     */
    private boolean mIsEditWatchAndFirstRoll = false;
    /**
     * 表盘位置的adapter，主要是用于动态更新UI
     */
    private WatchfacePositionAdapter mWatchFacePositionAdapter;
    /**
     * Dial and hand resource lists are handed to their adapters by reference. The delete-all
     * listener refills them in place so both adapters see the new content without being rebuilt.
     */
    private List<Integer> mWatchfaceDials;
    private List<Integer> mWatchfaceSecondHands;
    /**
     * mWidgetInfos backs the widget grid, and each entry's selected flag mirrors whether its icon
     * is on the face. mTempWidgetInfos is built and reset from the same source as a separate copy.
     */
    private List<WatchfaceWidgetInfo> mWidgetInfos;
    private List<WatchfaceWidgetInfo> mTempWidgetInfos;
    private WatchFaceWidgetAdapter mWatchFaceWidgetAdapter;
    private WatchfaceDialAdapter mWatchfaceDialAdapter;
    private WatchfaceSecondHandAdapter mWatchfaceSecondHandAdapter;

    /**
     * The three request codes are distinct so onActivityResult can send camera and album results
     * to cropping, and crop results to the background update.
     */
    final private int REQUEST_CAMERA_CODE = 1000;
    final private int REQUEST_ALBUM_CODE = 1001;
    final private int REQUEST_CROP_CODE = 1002;

    /**
     * 本地背景图
     */
    private Bitmap mLocalBgBitmap;
    /**
     * 用于接收剪切后生成的图片路径
     */
    private String mCropPath;
    /**
     * 保存时，表盘转换后的结果信息
     */
    private WatchFaceSaveInfo mWatchFaceSaveInfo;

    /**
     * Encoded image bytes made in saveAndSendWatchFaceToWatch and uploaded later from the
     * SET_CUSTOMIZE_WATCH_FACE success branch.
     */
    private byte[] mImgBytes;
    /**
     * CRC of mImgBytes, computed once per save. It is stored in the database record, passed to
     * both the GET and SET commands, and copied to the start of the 8-byte upload header.
     */
    private byte[] mCrc;
    /**
     * Address the watch reports in the GET_CUSTOMIZE_WATCH_FACE reply. Negative values or values
     * of 0xFFFFFFFF and above mean no image upload.
     */
    private long mCustomWatchFaceAddress;
    /**
     * A new dialog is created for each upload and closed on the result or on disconnect.
     */
    private RoundProgressBarDialog mRoundnessProgressBarDialog;

    /**
     * 标志：是否在表盘同步过程中断开连接时显示同步失败提示
     */
    private boolean mIsShowDisConnToastTip = false;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_custom_dial;
    }

    /**
     * loadDataToView reads mWatchFaceDetailsInfo and the dial and hand lists that initData fills,
     * so it needs initData to have run first.
     */
    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.custom_dial, false);
        loadDataToView();
    }

    @Override
    public void initData() {
        super.initData();
        initRealWatchFaceInfo();
        // heightWidth[0] is used as the side of the square target image and as the scale for
        // widget coordinates. heightWidth[1] is passed only to the image encoders.
        heightWidth = ConfigUtils.getHeightWidthPixelSize();

        mWatchfaceSecondHands = AppUtils.getWatchfaceSecondHands();
        mWatchfaceDials = AppUtils.getWatchfaceDials();
    }

    @Override
    public void initEvent() {
        // All these views share one handler, clickView, which switches on the view ID.
        setOnclickListener(mLlWallpaper, mLlDial, mLlSecondHands, mIvSelClose, mIvCamera, mIvPhoto, mBtnSave, mIvSync);
    }

    /**
     * Handles the last two steps of a save. The GET reply stores the watch's address and sends the
     * widget layout. The SET reply either finishes at once or starts the image upload.
     */
    @Override
    public void onBluetoothSuccess(String address, Object[] objects, PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        super.onBluetoothSuccess(address, objects, bluetoothCommandType);
        // Replies that arrive after the fragment is no longer active are dropped, so no views are
        // touched.
        if (!checkIsActivite()) {
            return;
        }
        switch (bluetoothCommandType) {
            case SET_CUSTOMIZE_WATCH_FACE:
                // An address outside 0 to 0xFFFFFFFE means no upload is needed. The face then
                // counts as synced, the save button comes back and the record ID is stored as
                // current. For example, 0xFFFFFFFF itself takes this early path.
                LogUtil.i(TAG, "设置自定义表盘成功");

                // 小于0 或者 不小于2的32次方-1 则直接显示成功，不用根据这个去设置
                if (mCustomWatchFaceAddress >= 0xFFFFFFFFL || mCustomWatchFaceAddress < 0) {
                    mBtnSave.setEnabled(true);
                    mIsShowDisConnToastTip = false;
                    ViewUtils.showToast(R.string.dial_synchronization_successful);
                    closeLoadingDialog();
                    mSpCall.setSPValue(PublicConstant.Companion.getSP_WATCH_FACE_CURRENT_CUSTOM_ID(), mWatchFaceDetailsInfo.getCustomWatchID());
                    return;
                }
                // The plain loading dialog is swapped for the round progress dialog that the
                // upload callbacks drive.
                closeLoadingDialog();
                mRoundnessProgressBarDialog = new RoundProgressBarDialog(getActivity());
                mRoundnessProgressBarDialog.show();

                // The long address is narrowed to int and packed into 4 bytes. This is safe here
                // because the check above limits it to 0 to 0xFFFFFFFE, which fits the 32-bit
                // pattern.
                byte[] offsets = ParseUtil.intToByteArray((int) mCustomWatchFaceAddress, 4);
                // Builds the 8-byte upload header: the CRC bytes go at offset 0 and the ASCII text
                // FACE at offset 4. With a two-byte CRC, bytes 2 and 3 stay zero.
                byte[] type = new byte[8];
                byte[] typeValue = null;
                try {
                    typeValue = "FACE".getBytes("UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.arraycopy(mCrc, 0, type, 0, mCrc.length);
                // The upload starts only when the header text encoded to exactly 4 bytes.
                // Otherwise the progress dialog stays open and nothing is sent.
                if (typeValue != null && typeValue.length == 4) {
                    System.arraycopy(typeValue, 0, type, 4, typeValue.length);
                    // Sets the bound device's MAC on PSP before the OTA transfer starts.
                    PSP.INSTANCE.setMAC(SharedPreferenceService.getBindDeviceMac());
                    // Uploads mImgBytes to the DFU device name at the packed address with the
                    // header. Progress and maximum values go straight to the round dialog.
                    POta.INSTANCE.updateImage(AppUtils.getDfuName(), offsets, mImgBytes, type, new IUpdateProgressCallBack() {
                        @Override
                        public void curUpdateProgress(int i) {
                            mRoundnessProgressBarDialog.setCurrentProgress(i);
                        }

                        @Override
                        public void curUpdateMax(int i) {
                            mRoundnessProgressBarDialog.setMaxProgress(i);
                        }

                        @Override
                        public void updateResult(boolean b) {
                            mBtnSave.setEnabled(true);
                            closeLoadingDialog();
                            DialogUtils.closeDialog(mRoundnessProgressBarDialog);
                            if (b) {
                                mIsShowDisConnToastTip = false;
                                ViewUtils.showToast(R.string.dial_synchronization_successful);
                                mSpCall.setSPValue(PublicConstant.Companion.getSP_WATCH_FACE_CURRENT_CUSTOM_ID(), mWatchFaceDetailsInfo.getCustomWatchID()); // 保存当前使用的自定义表盘ID
                            } else {
                                ViewUtils.showToast(R.string.dial_synchronization_failed);
                            }
                            // After the transfer, auto-reconnect is turned back on. If Bluetooth
                            // is on but the link is down, the app reconnects by scanning, using
                            // the bound device type's send-03 setting.
                            mBluetoothCall.setIsAutoReconnect(SharedPreferenceService.getBindDeviceMac(), true);
                            IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                            if (BluetoothUtils.checkBluetoothStatus(getActivity(), false) && (!BluetoothUtils.checkBluetoothConnectState(false))) {
                                mBluetoothCall.connectByScan(device.isNeedSend03ToDevice());
                            }
                        }
                    });
                }
                break;
            case GET_CUSTOMIZE_WATCH_FACE:
                LogUtil.i(TAG, "获取自定义表盘成功");
                // The reply's first object must be a long array of at least two entries, and index
                // 1 holds the address used by the SET step.
                long[] value = (long[]) objects[0];
                mCustomWatchFaceAddress = value[1];
                sendWidgetPositionToWatch();
                break;
        }

    }


    /**
     * Guards against saving the same face twice for the logged-in account. The records are read on
     * the io scheduler and compared on the main thread. If none matches, the record being edited
     * is replaced and sending continues. An edit ID of 0 means a new face.
     */
    private void checkAndSendWatchFaceToWatch(final CustomWatchFaceInfoDB editWatchFaceDB, final long editWatchFaceId) {
        final String accountId = SharedPreferenceService.getAccountId(); // 获取登录用户的ID
        Flowable.just(1).map(new Function<Integer, ArrayList<CustomWatchFaceInfoDB>>() {
            @Override
            public ArrayList<CustomWatchFaceInfoDB> apply(Integer integer) throws Exception {
                // The capacity of 20 only sizes the list. A null or empty query result leaves it
                // empty, so the loop is skipped and the new record is saved.
                ArrayList<CustomWatchFaceInfoDB> allWatchFaceDBs = new ArrayList<>(20);

                String where = "accountId = ?";
                // 获取当前登录用户下所有的自定义表盘
                List<CustomWatchFaceInfoDB> watchFaceDBS = LitePal.where(where, accountId).find(CustomWatchFaceInfoDB.class);
                if (watchFaceDBS != null && watchFaceDBS.size() > 0) {
                    allWatchFaceDBs.addAll(watchFaceDBS);
                }
                return allWatchFaceDBs;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<CustomWatchFaceInfoDB>>() {
                    @Override
                    public void accept(ArrayList<CustomWatchFaceInfoDB> allWatchFaceDBs) throws Exception {
                        int size = allWatchFaceDBs.size();
                        for (int i = 0; i < size; i++) { // 对本地所有的表盘进行遍历
                            // Matching uses the equality defined by CustomWatchFaceInfoDB. A match
                            // with the record's own ID is allowed, so re-saving an unchanged
                            // edited face still goes through.
                            CustomWatchFaceInfoDB watchFaceDB = allWatchFaceDBs.get(i);
                            // 已存在相同的表盘且不是当前编辑的表盘，则提示同样的表盘已经存在了
                            if (watchFaceDB.equals(editWatchFaceDB) && editWatchFaceId != watchFaceDB.getId()) {
                                closeLoadingDialog();
                                mBtnSave.setEnabled(true);
                                ViewUtils.showToast(R.string.the_same_dial_already_exists);
                                return;
                            }
                        }

                        // The old row is deleted and a new one inserted, so an edited face gets a
                        // new ID rather than an in-place update.
                        if (editWatchFaceId != 0) {
                            LitePal.delete(CustomWatchFaceInfoDB.class, editWatchFaceId);// 删除正在编辑的旧表盘
                        }
                        editWatchFaceDB.save();

                        // save assigns the row ID, which later marks this face as the current
                        // custom face once the sync succeeds.
                        mWatchFaceDetailsInfo.setCustomWatchID(editWatchFaceDB.getId());// 在插入到数据库以获得一个ID。
                        sendWatchFaceInfoToWatch();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A query or save error only closes the loading dialog and prints the
                        // trace. No command is sent.
                        closeLoadingDialog();
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Runs 300 ms after the save click, on the handler. It copies the rendered result and the edit
     * state into a new record, encodes the saved BMP, takes its CRC, and hands the record to the
     * duplicate check.
     */
    private void saveAndSendWatchFaceToWatch() {
        CustomWatchFaceInfoDB mWatchFaceDB = new CustomWatchFaceInfoDB();
        mWatchFaceDB.setAccountId(SharedPreferenceService.getAccountId()); // 把登录用户的ID保存到数据库进行绑定
        BindDeviceInfo deviceInfo = SharedPreferenceService.getBindDeviceInfo();
        mWatchFaceDB.setDeviceId(deviceInfo != null ? deviceInfo.getDeviceId() : null);
        mWatchFaceDB.setSupportWidgetNum(mCurrentSupportWatchFaceWidgetNum); // 支持的控件个数
        mWatchFaceDB.setBitmapPath(mWatchFaceSaveInfo.getBitmapPath()); // 保存的大图的路径
        mWatchFaceDB.setWidgetTypes(mWatchFaceSaveInfo.getWidgetTypes());
        mWatchFaceDB.setBitmapBase64(mWatchFaceSaveInfo.getBitmapBase64()); // 小图base64格式
        mWatchFaceDB.setLocalBgImgPath(mWatchFaceDetailsInfo.getLocalBgImgPath());// 本地背景路径
        mWatchFaceDB.setOnLineBgImgPath(mWatchFaceDetailsInfo.getOnLineBgImgPath());// 在线背景路径
        mWatchFaceDB.setOnLineWatchFaceId(mWatchFaceDetailsInfo.getOnLineWatchFaceID());// 在线表盘ID
        // Zero types make the column fall back to its default through setToDefault. The usual none
        // value, -1, is non-zero and is stored as is.
        if (mWatchFaceSaveInfo.getSecondHandType() != 0) {
            mWatchFaceDB.setSecondHandType(mWatchFaceSaveInfo.getSecondHandType());
        } else {
            mWatchFaceDB.setToDefault("secondHandType");
        }// 指针类型
        if (mWatchFaceDetailsInfo.getDialsType() != 0) {
            mWatchFaceDB.setDialsType(mWatchFaceDetailsInfo.getDialsType());
        } else {
            mWatchFaceDB.setToDefault("dialsType");
        } // 表盘类型

        // P01A devices use getImageByteArray and all others use getImageByteArrayEx. Both read the
        // BMP written by getWatchFaceSaveInfo and take the configured width and height.
        if (WatchDeviceFactory.CurrentDeviceType.isP01A()) {
            mImgBytes = ImageUtil.getImageByteArray(mWatchFaceSaveInfo.getBitmapPath(),heightWidth[0],heightWidth[1]);
        } else {
            mImgBytes = ImageUtil.getImageByteArrayEx(mWatchFaceSaveInfo.getBitmapPath(),heightWidth[0],heightWidth[1]);
        }
        // Without encoded image bytes nothing is saved or sent, and saving can be tried again.
        if (mImgBytes == null) {
            // Every early exit in the save flow must re-enable mBtnSave, because clickView
            // disabled it.
            closeLoadingDialog();
            mBtnSave.setEnabled(true);
            ViewUtils.showToast(R.string.failed);
            return;
        }

        // The CRC is taken over the exact bytes that are uploaded later, and it also identifies
        // the face in the GET and SET commands.
        mCrc = OtaUtil.crc16(mImgBytes, true);

        mWatchFaceDB.setCrc(mCrc);

        // Passes the ID of the face being edited. For a new face this is 0, so no old row is
        // deleted.
        checkAndSendWatchFaceToWatch(mWatchFaceDB, mWatchFaceDetailsInfo.getCustomWatchID());
    }

    /**
     * Any failed command, GET or SET, ends the save. It restores the button, shows the generic
     * failure toast and closes the loading dialog before logging which command failed.
     */
    @Override
    public void onBluetoothFail(String mac, PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        super.onBluetoothFail(mac, bluetoothCommandType);
        if (!checkIsActivite()) {
            return;
        }
        mBtnSave.setEnabled(true);
        ViewUtils.showToastFailed(); // 提示失败
        closeLoadingDialog();
        switch (bluetoothCommandType) {
            case SET_CUSTOMIZE_WATCH_FACE:
                LogUtil.e(TAG, "设置失败");
                break;
            case GET_CUSTOMIZE_WATCH_FACE:
                LogUtil.e(TAG, "获取失败");
                break;
        }
    }

    /**
     * Unlike the other callbacks, this one does not check whether the fragment is active. It
     * always resets the button and both dialogs and turns auto-reconnect back on.
     */
    @Override
    public void onBluetoothDisconnect(boolean nonManualDisconnect) {
        super.onBluetoothDisconnect(nonManualDisconnect);
        LogUtil.w(TAG, "蓝牙关闭： " + nonManualDisconnect);
        mBtnSave.setEnabled(true);
        closeLoadingDialog();
        DialogUtils.closeDialog(mRoundnessProgressBarDialog);
        mBluetoothCall.setIsAutoReconnect(SharedPreferenceService.getBindDeviceMac(), true);
        // The sync-failed toast appears only for a disconnect the user did not start, and only
        // between the GET request and a successful finish, which is when the flag is true.
        if (nonManualDisconnect && mIsShowDisConnToastTip) {
            ViewUtils.showToast(R.string.dial_synchronization_failed);
            mIsShowDisConnToastTip = false;
        }
    }

    /**
     * 从Intent中获取要编辑的表盘信息，没有则新建一个默认的表盘信息
     */
    private void initRealWatchFaceInfo() {
        // The activity intent may carry an existing face under the key WatchFaceDetailsInfo.
        // Without it, a blank face is built with no dial, no hand and the default widget icons.
        mWatchFaceDetailsInfo = (WatchFaceDetailsInfo) getActivity().getIntent().getSerializableExtra("WatchFaceDetailsInfo");
        if (mWatchFaceDetailsInfo == null) {
            mWatchFaceDetailsInfo = new WatchFaceDetailsInfo();
            mWatchFaceDetailsInfo.setSecondHandType(-1);
            mWatchFaceDetailsInfo.setDialsType(-1);
            mWatchFaceDetailsInfo.setWidgetIcons(AppUtils.getDefaultWatchfaceWidgetIcons());
            mIsEditWatchAndFirstRoll = false;
        } else if (mWatchFaceDetailsInfo.getSupportIconNum() != 3) {
            mIsEditWatchAndFirstRoll = true;
        }
        // The position table is replaced in both cases, so stored faces always use the current
        // slot coordinates.
        mWatchFaceDetailsInfo.setWatchfaceWidgetPositionInfos(AppUtils.getWatchfaceWidgetPositionInfos());
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.ll_wallpaper:
                changeToWidgetSelect(0);
                break;
            case R.id.ll_dial:
                changeToWidgetSelect(1);
                break;
            case R.id.ll_second_hands:
                changeToWidgetSelect(2);
                break;
            case R.id.iv_sel_close:
                changeToWidgetSelect(3);
                break;
            case R.id.btn_save:
                // Saving does nothing unless the Bluetooth checks pass.
                if (!BluetoothUtils.checkAllBluetoothState(this.getActivity())) {
                    return;
                }
                // Disabling the button blocks a second save while one is running. Every completion
                // and failure path enables it again.
                mBtnSave.setEnabled(false);
                onLineWatchFaceUseFeedBack();// 上传在线表盘的反馈,
                // The layers are rendered on the main thread before the loading dialog is shown.
                // The encoding and database work follow 300 ms later.
                mWatchFaceSaveInfo = getWatchFaceSaveInfo(); // 拿到发到手表界面的信息。
                showLoadingDialog(false); // 点击发送表盘时弹出发送进度提示框
                mAppBaseHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        saveAndSendWatchFaceToWatch();
                    }
                }, 300);
                break;
            case R.id.iv_camera:
                AppUtils.openCamera(this, REQUEST_CAMERA_CODE);
                break;
            case R.id.iv_photo:
                AppUtils.openAlbum(this, REQUEST_ALBUM_CODE);
                break;
        }
    }

    /**
     * 内存中转换，大背景图+选择的表盘+透明背景+控件图标和位置
     * 生成大图转换，大背景圆形+大指针+控件小图标对应位置--->小图
     * 保存
     */
    private WatchFaceSaveInfo getWatchFaceSaveInfo() {
        // Composes the face in memory. The square layers are the background, the dial and the
        // center overlay, which are saved as the BMP to upload. Widget icons and the chosen hand
        // are then added on top to make a preview, which is kept as base64. It also records the
        // widget type and position for each slot, with -1 or null for an empty slot.
        WatchFaceSaveInfo saveInfo = new WatchFaceSaveInfo();
        saveInfo.setSecondHandType(-1);
        // 大图
        String bitmapPath = "";
        Bitmap bgBitmap = null;
        // Side length of the square layers, 200 dp in pixels (600 px at density 3).
        int faceSize = PixeUtils.dip2px(getContext(), 200.0f); // 直径
        // A local cropped background takes priority over an online one. When both paths are empty,
        // the bundled default image is used.
        if (!TextUtils.isEmpty(mWatchFaceDetailsInfo.getLocalBgImgPath())) {
            bitmapPath = mWatchFaceDetailsInfo.getLocalBgImgPath(); // 得到本地背景
        } else {
            bitmapPath = mWatchFaceDetailsInfo.getOnLineBgImgPath(); // 在线背景
        }
        if (TextUtils.isEmpty(bitmapPath)) {// 都没有。那就是默认的了。
            bgBitmap = ImageUtil.getBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.watch_bj_default), faceSize, faceSize);
        } else {
            bgBitmap = ImageUtil.getBitmap(bitmapPath, faceSize, faceSize);
        }

        // 对应的表盘
        int dialId = AppUtils.getRealWatchfaceDialIcon(mWatchFaceDetailsInfo.getDialsType()); // 用表盘的类型去找到对应的表盘轨迹小图
        // A resource ID of 0 means the dial type has no image, for example -1. The background is
        // then used alone.
        Bitmap mDialBitmap = null;
        if (dialId != 0) {
            mDialBitmap = ImageUtil.getBitmap(BitmapFactory.decodeResource(getResources(), dialId), faceSize, faceSize); // 得到对应的透明轨迹小图
        }

        //先进行表盘和背景合并
        Bitmap mergeDialBitmap = mDialBitmap != null ? ImageUtil.mergeBitmap(bgBitmap, mDialBitmap) : bgBitmap; // 没有的话就是背景图

        Bitmap center2MiddleBitmap = ImageUtil.getBitmap(getContext(), R.mipmap.setting_watch_face_merge_bg, faceSize, faceSize); // 表盘中心的小图标

        // 然后合并透明背景
        Bitmap afterMergeDialBitmap = ImageUtil.mergeBitmap(mergeDialBitmap, center2MiddleBitmap);


        // 图片保存
        File bigBmpFile = new File(PublicConstant.Companion.getPATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP());
        // The file is created before saveToBMP writes it. An IOException is only printed, and the
        // method goes on to write to the same path.
        try {
            if (!bigBmpFile.exists()) {
                bigBmpFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        saveInfo.setBitmapPath(PublicConstant.Companion.getPATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP());
        // The uploaded image holds only background, dial and overlay, scaled to a heightWidth[0]
        // square. Widget positions and the hand style reach the watch separately in
        // sendWidgetPositionToWatch.
        Bitmap mTargetBitmap = Bitmap.createScaledBitmap(afterMergeDialBitmap, heightWidth[0], heightWidth[0], true);

        ImageUtil.saveToBMP(mTargetBitmap, PublicConstant.Companion.getPATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP()); // 保存的图片
        /**
         * 1、不能排序
         * 2、第几个是不是控件，并且如果是控件，他对应的type就是该控件在整个控件的index
         */
        // 控件源
        List<Integer> watchFaceDetailsWidgetInfos = AppUtils.getWatchFaceDetailsWidgetInfos();
        List<Integer> watchFaceWidgetIcons = mWatchFaceDetailsInfo.getWidgetIcons();// 可编辑的小宫格
        List<Integer> watchFaceWidgetTypes = new ArrayList<>();// 各小宫格对应的控件类型
        List<Bitmap> widgetSmallIconBitmaps = new ArrayList<>();// 控件小图标
        int supportWidgetNum = 0;
        for (int i = 0; i < watchFaceWidgetIcons.size(); i++) {
            // 不为0且不为默认背景图时才认为有控件
            if (watchFaceWidgetIcons.get(i) != 0 && watchFaceWidgetIcons.get(i) != R.drawable.watchface_widget_bg) {
                // indexOf returns -1 when an icon is not in the list, which would make the slot
                // look empty to the later steps.
                watchFaceWidgetTypes.add(watchFaceDetailsWidgetInfos.indexOf(watchFaceWidgetIcons.get(i)));// 拿到小宫格的类型。
                widgetSmallIconBitmaps.add(ImageUtil.getBitmap(getContext(), watchFaceWidgetIcons.get(i), PixeUtils.dip2px(getContext(), 35.0f), PixeUtils.dip2px(getContext(), 35.0f)));
                supportWidgetNum++;
            } else {
                watchFaceWidgetTypes.add(-1);// 这个没有。所以加的是-1
                widgetSmallIconBitmaps.add(null);// 对应位置没有控件就是null，保证index的位置对应
            }

            // Stops scanning slots once the count of filled slots passes the supported widget
            // count.
            if (supportWidgetNum > mCurrentSupportWatchFaceWidgetNum) {
                break;
            }
        }
        saveInfo.setWidgetTypes(watchFaceWidgetTypes);
        LogUtil.w(TAG, "WatchFaceSaveInfo 类型与位置： " + new Gson().toJson(watchFaceWidgetTypes));
        // 转换后的位置称随之改变
        List<WidgetPositionInfo> widgetRealPositionInfos = new ArrayList<>();
        // Row supportNum - 1 holds the slot positions for that layout. For example, 3 widgets use
        // row 2, and slot i takes position i from it.
        List<List<WidgetPositionInfo>> widgetPositionRows = AppUtils.getWatchfaceWidgetPositionInfos();
        List<WidgetPositionInfo> widgetPositionInfos = widgetPositionRows.get(mCurrentSupportWatchFaceWidgetNum - 1);// 控件位置源
        for (int i = 0; i < watchFaceWidgetTypes.size(); i++) {
            if (watchFaceWidgetTypes.get(i) != -1) {
                widgetRealPositionInfos.add(widgetPositionInfos.get(i));
            } else {
                widgetRealPositionInfos.add(null);// 该位置没有控件就是null，与类型列表保持对应
            }
        }
        LogUtil.w(TAG, "WatchFaceSaveInfo 坐标： " + new Gson().toJson(widgetRealPositionInfos));
        saveInfo.setWidgetPositionInfos(widgetRealPositionInfos);

        saveInfo.setSecondHandType(mWatchFaceDetailsInfo.getSecondHandType()); // 指针存下标。-1为没有。
        LogUtil.w(TAG, "WatchFaceSaveInfo 指针类型： " + saveInfo.getSecondHandType());


        /**
         * 获取到小图
         */
        Bitmap widgetBitmaps[] = widgetSmallIconBitmaps.toArray(new Bitmap[widgetSmallIconBitmaps.size()]);
        // Uses two floats per slot, x then y. Empty slots keep 0,0 and pair with a null bitmap, so
        // the indexes stay aligned with the slot list.
        float widgetWHPositions[] = new float[widgetBitmaps.length * 2];
        // 根据位置把控件小图生成，控件小图合并至表盘大图
        for (int i = 0; i < widgetRealPositionInfos.size(); i++) {
            // Positions are stored as fractions of the face and scaled by 215 dp. For example,
            // startX 0.5 at density 3 gives 0.5 × 645 = 322.5 px.
            if (widgetRealPositionInfos.get(i) != null) {
                widgetWHPositions[i * 2 + 0] = widgetRealPositionInfos.get(i).getStartX() * PixeUtils.dip2px(getContext(), 215.0f);
                widgetWHPositions[i * 2 + 1] = widgetRealPositionInfos.get(i).getStartY() * PixeUtils.dip2px(getContext(), 215.0f);
            }
        }
        Bitmap tempMergBitmap = ImageUtil.mergeWatchFaceC(afterMergeDialBitmap, widgetBitmaps, widgetWHPositions, faceSize);

        /**
         * 合并选中的指针
         */
        if (mWatchFaceDetailsInfo.getSecondHandType() > -1) {
            // Hand indexes start at 0, and -1 means none. A null hand bitmap leaves the preview
            // without a hand.
            Bitmap secondHandBitmap = ImageUtil.getBitmap(getContext(), AppUtils.getRealWatchfaceSecondHandIcon(mWatchFaceDetailsInfo.getSecondHandType()), faceSize, faceSize);
            if (secondHandBitmap != null) {
                tempMergBitmap = ImageUtil.mergeBitmap(tempMergBitmap, secondHandBitmap);
            }
        }

        // This base64 preview goes only into the database record. The upload uses the BMP file.
        saveInfo.setBitmapBase64(ImageUtil.bitmapToBase64(tempMergBitmap));
        return saveInfo;
    }

    /**
     * Filled in initData and read by rendering, encoding and coordinate packing. All of these run
     * after a save click, so initData must have run before any save.
     */
    private int[] heightWidth = null;

    /**
     * The first Bluetooth step of sending. The flag set here makes a later unintended disconnect
     * report sync failure. The GET reply continues in onBluetoothSuccess.
     */
    private void sendWatchFaceInfoToWatch() {
        if (BluetoothUtils.checkAllBluetoothState(this.getActivity())) {
            mIsShowDisConnToastTip = true;
            LogUtil.i(TAG, "准备获取自定义表盘");
            mBluetoothCall.getCustomizeWatchFace(this, 1, mCrc);
        } else {
            closeLoadingDialog();
        }

    }

    private void sendWidgetPositionToWatch() {
        // Both lists come from the last getWatchFaceSaveInfo call and are aligned by slot, so i
        // indexes the same slot in each.
        List<WidgetPositionInfo> widgetPositionInfos = mWatchFaceSaveInfo.getWidgetPositionInfos();
        List<Integer> widgetTypes = mWatchFaceSaveInfo.getWidgetTypes();
        LogUtil.w(TAG, "再次打印数组： " + new Gson().toJson(widgetTypes));
        CustomizeWatchFaceBT customizeWatchFaceBT = new CustomizeWatchFaceBT();
        customizeWatchFaceBT.protocolType = 2;
        int i = 0;
        for (int widgetType : widgetTypes) {
            if (widgetType != -1) {
                WidgetPositionInfo info = widgetPositionInfos.get(i);
                // 控件中心点坐标
                int x = (int) (info.getStartX() * heightWidth[0] + info.getRadious() * heightWidth[0] / 2);
                // Converts each slot to a center point in pixels of the heightWidth[0] square: the
                // start fraction times the side, plus half the fractional diameter. For example,
                // startX 0.25, radius 0.2 and side 240 give 60 + 24 = 84.
                int y = (int) (info.getStartY() * heightWidth[0] + info.getRadious() * heightWidth[0] / 2);
                // Each coordinate is packed into two bytes, and the 4-byte array holds x then y in
                // ParseUtil's byte order.
                byte[] msgx = ParseUtil.intToByteArray(x, 2);
                byte[] msgy = ParseUtil.intToByteArray(y, 2);
                byte[] coordinate = new byte[4];
                coordinate[0] = msgx[0];
                coordinate[1] = msgx[1];
                coordinate[2] = msgy[0];
                coordinate[3] = msgy[1];

                // Widget types 0 to 7 each fill one coordinate field. A type outside this range is
                // sent with no coordinate.
                switch (widgetType) {
                    case 0:
                        customizeWatchFaceBT.heartRateCoordinate = coordinate;
                        break;
                    case 1:
                        customizeWatchFaceBT.stepCoordinate = coordinate;
                        break;
                    case 2:
                        customizeWatchFaceBT.caloriesCoordinate = coordinate;
                        break;
                    case 3:
                        customizeWatchFaceBT.distanceCoordinate = coordinate;
                        break;
                    case 4:
                        customizeWatchFaceBT.sportTimeCoordinate = coordinate;
                        break;
                    case 5:
                        customizeWatchFaceBT.dateCoordinate = coordinate;
                        break;
                    case 6:
                        customizeWatchFaceBT.weatherCoordinate = coordinate;
                        break;
                    case 7:
                        customizeWatchFaceBT.batteryCoordinate = coordinate;
                        break;
                }
            }
            i++;
        }
        LogUtil.w(TAG, "准备发送到设备的指针类型： " + mWatchFaceDetailsInfo.getSecondHandType());
        // For example, no hand (-1) is sent as 0, and the first hand style (0) is sent as 1.
        customizeWatchFaceBT.pointStyle = mWatchFaceDetailsInfo.getSecondHandType() + 1; //对于MCU来讲，值加1才是对的，因为MCU没有为无的选项
        // The SET reply continues in onBluetoothSuccess, where the image upload starts.
        mBluetoothCall.setCustomizeWatchFace(this, 1, false, mCrc, customizeWatchFaceBT);

    }


    /**
     * 平滑滚动RecyclerView到指定位置
     *
     * @param recyclerView
     * @param n
     */
    private void smoothMoveToPosition(RecyclerView recyclerView, int n) {
        //调用recyclerview自带的方法，只能将position置于显示区域的最后一条处
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        // Positions of the first and last attached children mark the visible range. A target
        // before or after the range is reached with smoothScrollToPosition. A target inside it is
        // scrolled by that child's top offset. For example, with 2 to 5 visible and n = 4, the
        // list scrolls by child 2's top.
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (n < firstItem) {
            recyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            int j = n - firstItem;
            if (j >= 0 && j < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(j).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            recyclerView.smoothScrollToPosition(n);
        }
    }

    /**
     * 把数据加载到view上进行展示
     */
    private void loadDataToView() {
        // Builds all four lists from mWatchFaceDetailsInfo. The preview list pages with a snap
        // helper, and each page index plus 1 is a supported widget count.
        mCurrentSupportWatchFaceWidgetNum = mWatchFaceDetailsInfo.getSupportIconNum(); // 重新赋值当前表盘支持的控件个数
        int screenWidth = DeviceUtils.getScreenWidth();
        new PagerSnapHelper().attachToRecyclerView(mRvCustomDial);
        /*表盘预览-滑动表盘支持编辑控件-分段*/
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvCustomDial.setLayoutManager(linearLayoutManager);/*装载表盘*/
        mWatchFacePositionAdapter = new WatchfacePositionAdapter(getActivity(), mWatchFaceDetailsInfo);
        mWatchFacePositionAdapter.setOnRecyclerItemClickListener(new WatchfaceDelBtnClickListener());
        mWatchFacePositionAdapter.setLocalBgBitmap(ImageUtil.getBitmap(mWatchFaceDetailsInfo.getLocalBgImgPath()));/*装载本地背景图*/
        mRvCustomDial.addOnScrollListener(new RecyclerViewOnScrollListener());
        mRvCustomDial.setAdapter(mWatchFacePositionAdapter);
        // Starts at position 3 with the 200 dp item centered. For example, a 1080 px screen at
        // density 3 gives an offset of (1080 − 600) / 2 = 240.
        linearLayoutManager.scrollToPositionWithOffset(3, (screenWidth - PixeUtils.dip2px(getActivity(), 200.0f)) / 2);

        /*widget设置*/
        mRvWidgets.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mWidgetInfos = AppUtils.getWatchFaceWidgetInfos();
        // Loaded by a second call, so it is a separate copy from mWidgetInfos and selecting in the
        // grid does not change it.
        mTempWidgetInfos = AppUtils.getWatchFaceWidgetInfos();
        mWatchFaceWidgetAdapter = new WatchFaceWidgetAdapter(getActivity(), mWidgetInfos);
        mWatchFaceWidgetAdapter.setOnRecyclerItemClickListener(new WatchFaceWidgetAdapterItemClickListener());
        mRvWidgets.setAdapter(mWatchFaceWidgetAdapter);

        /*表盘设置*/
        mRvSelDial.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mWatchfaceDialAdapter = new WatchfaceDialAdapter(getActivity(), mWatchfaceDials);
        mWatchfaceDialAdapter.setOnRecyclerItemClickListener(new WatchfaceDialItemClickListener());
        mWatchfaceDialAdapter.setCurrentSelectDialIndex(mWatchFaceDetailsInfo.getDialsType());
        mRvSelDial.setAdapter(mWatchfaceDialAdapter);

        /*秒针*/
        mRvSecondHands.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mWatchfaceSecondHandAdapter = new WatchfaceSecondHandAdapter(getActivity(), mWatchfaceSecondHands);
        mWatchfaceSecondHandAdapter.setOnRecyclerItemClickListener(new WatchfaceSecondItemClickListener());
        mWatchfaceSecondHandAdapter.setCurrentSelectSecondIndex(mWatchFaceDetailsInfo.getSecondHandType());
        mRvSecondHands.setAdapter(mWatchfaceSecondHandAdapter);
        // Syncs the grid's selected flags with the face's icons before the preview moves to the
        // stored widget count.
        updateWidgetView();/*更新*/
        smoothMoveToPosition(mRvCustomDial, mWatchFaceDetailsInfo.getSupportIconNum());
    }

    /**
     * 获取当前控件所有个数
     *
     * @return
     */
    private int getCurrentWatchFaceWidgetNum() {
        // Counts slots that hold a real widget, meaning a positive ID that is not the empty slot
        // background. The cast needs getWidgetIcons to return an ArrayList.
        ArrayList<Integer> widgetIcons = (ArrayList<Integer>) mWatchFaceDetailsInfo.getWidgetIcons();
        int num = 0;
        for (int i = 0; i < widgetIcons.size(); i++) {
            if (widgetIcons.get(i) > 0 && widgetIcons.get(i) != R.drawable.watchface_widget_bg) {
                num++;
            }
        }
        return num;
    }

    private int getFirstIsNullIndex() {
        // Returns the first empty slot, meaning 0 or the empty slot background, or -1 when every
        // slot is filled.
        ArrayList<Integer> widgetIcons = (ArrayList<Integer>) mWatchFaceDetailsInfo.getWidgetIcons();
        for (int i = 0; i < widgetIcons.size(); i++) {
            if (widgetIcons.get(i) == 0 || widgetIcons.get(i) == R.drawable.watchface_widget_bg) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 按当前支持的控件个数重排已选控件图标，不足5个的用默认背景补齐
     *
     * @return
     */
    private ArrayList<Integer> rearrangeWidgetIcons() {
        // Moves the selected icons to the front, keeps at most getSupportIconNum of them, and pads
        // to 5 with the empty slot background. For example, [A, bg, B, C, bg] with support 2
        // becomes [A, B, bg, bg, bg].
        ArrayList<Integer> finalReallyIcons = new ArrayList<>();
        ArrayList<Integer> widgetIcons = (ArrayList<Integer>) mWatchFaceDetailsInfo.getWidgetIcons();
        int padCount = 0;
        for (int i = 0; i < widgetIcons.size(); i++) {
            if (widgetIcons.get(i) != 0 && widgetIcons.get(i) != R.drawable.watchface_widget_bg) {
                finalReallyIcons.add(widgetIcons.get(i));
            }

            if (finalReallyIcons.size() >= mWatchFaceDetailsInfo.getSupportIconNum()) {
                break;
            }
        }

        // 不足5个用默认背景补齐
        padCount = 5 - finalReallyIcons.size();
        for (int i = 0; i < padCount; i++) {
            finalReallyIcons.add(R.drawable.watchface_widget_bg);
        }
        return finalReallyIcons;
    }


    /**
     * Changes the supported widget count when the preview settles on a new page, then compacts the
     * icons and refreshes the preview and the grid.
     */
    class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LogUtil.w(TAG, "newState： " + newState);
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {// 未停止滚动时只记录状态
                mLastScrollState = newState;
                return;
            }

            // Idle reached straight from a drag is ignored. A fling or snap passes through
            // settling first, so those scrolls are handled.
            if (mLastScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                return;
            }

            // 是编辑表盘后的第一次滚动
            if (mIsEditWatchAndFirstRoll) {
                // Consumes the flag from initRealWatchFaceInfo once, so the opening scroll to a
                // stored face's page keeps its icons.
                mIsEditWatchAndFirstRoll = false;
                return;
            }


            int lastWatchFaceSupportNum = mCurrentSupportWatchFaceWidgetNum;
            // The first attached child's adapter position plus 1 gives the count. For example,
            // page 2 allows 3 widgets.
            mCurrentSupportWatchFaceWidgetNum = ((RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition() + 1;// 适配器位置+1即为支持的控件数
            if (lastWatchFaceSupportNum == mCurrentSupportWatchFaceWidgetNum) {
                return;
            }
            LogUtil.w(TAG, "当前可支持的控件数 -> " + mCurrentSupportWatchFaceWidgetNum);
            mWatchFaceDetailsInfo.setSupportIconNum(mCurrentSupportWatchFaceWidgetNum);
            mWatchFaceDetailsInfo.setWidgetIcons(rearrangeWidgetIcons());
            mWatchFacePositionAdapter.adjustWatchFaceDetailsInfo(mWatchFaceDetailsInfo);
            updateWidgetView();
        }
    }


    /**
     * 控件列表点击，选中或取消选中控件
     */
    class WatchFaceWidgetAdapterItemClickListener implements OnOldRecyclerItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // The grid position and getWatchFaceDetailsWidgetInfos must share the same order,
            // since the same index picks both the grid item and the icon placed on the face.
            WatchfaceWidgetInfo widgetInfo = mWidgetInfos.get(position);
            // 如果当前已经选择的个数等于表盘上控件的个数，那就不让其添加了
            LogUtil.w(TAG, "mCurrentSupportWatchFaceWidgetNum : " + mCurrentSupportWatchFaceWidgetNum);
            LogUtil.w(TAG, "getCurrentWatchFaceWidgetNum : " + getCurrentWatchFaceWidgetNum());
            // When all supported slots are filled, clicks that would add a widget are ignored.
            // Removing a widget is still allowed. For example, with support 3 and 3 placed, only
            // deselecting works.
            if (!widgetInfo.isSel() && mCurrentSupportWatchFaceWidgetNum <= getCurrentWatchFaceWidgetNum()) {
                return;
            }


            widgetInfo.setSel(!widgetInfo.isSel());
            int detailsIcon = AppUtils.getWatchFaceDetailsWidgetInfos().get(position);// 对应的控件图标
            // Removing puts the empty slot background at that icon's slot. Adding fills the first
            // empty slot, and when none is free the icon is not placed.
            if (mWatchFaceDetailsInfo.getWidgetIcons().contains(detailsIcon)) {// 已选中则取消
                mWatchFaceDetailsInfo.getWidgetIcons().set(mWatchFaceDetailsInfo.getWidgetIcons().indexOf(detailsIcon), R.drawable.watchface_widget_bg);
            } else {
                if (getFirstIsNullIndex() != -1) {
                    mWatchFaceDetailsInfo.getWidgetIcons().set(getFirstIsNullIndex(), detailsIcon); // 放到第一个空位
                }
            }
            mWatchFacePositionAdapter.adjustWatchFaceDetailsInfo(mWatchFaceDetailsInfo);
            mWatchFacePositionAdapter.notifyDataSetChanged();
            mWatchFaceWidgetAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 更新widget 选中的状态
     */
    private void updateWidgetView() {
        // Clears every selected flag, then marks the widgets whose icon is found in any slot. The
        // grid thus reflects the face, even after the icons are compacted.
        for (int i = 0; i < mWidgetInfos.size(); i++) {
            mWidgetInfos.get(i).setSel(false);// 全为false
        }
        for (WatchfaceWidgetInfo info : mWidgetInfos) {
            for (int i = 0; i < mWatchFaceDetailsInfo.getWidgetIcons().size(); i++) {
                if (info.getDetailsIcon() == mWatchFaceDetailsInfo.getWidgetIcons().get(i)) { // 表盘上已有该控件则设为选中
                    LogUtil.w(TAG, "比较次数，设置为true");
                    info.setSel(true);
                }
            }
        }
        mWatchFaceWidgetAdapter.notifyDataSetChanged();
    }


    /**
     * 表盘选中时会被调用到
     */
    class WatchfaceDialItemClickListener implements OnOldRecyclerItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // Clicking the selected dial again clears it to -1. Clicking another dial selects that
            // one.
            mWatchFaceDetailsInfo.setDialsType(mWatchFaceDetailsInfo.getDialsType() == position ? -1 : position);
            mWatchFacePositionAdapter.notifyDataSetChanged();
            mWatchfaceDialAdapter.setCurrentSelectDialIndex(mWatchFaceDetailsInfo.getDialsType());
            mWatchfaceDialAdapter.notifyDataSetChanged();
        }
    }

    class WatchfaceSecondItemClickListener implements OnOldRecyclerItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // Clicking the selected hand again clears it to -1. Clicking another hand selects that
            // one.
            mWatchFaceDetailsInfo.setSecondHandType(mWatchFaceDetailsInfo.getSecondHandType() == position ? -1 : position);
            mWatchFacePositionAdapter.notifyDataSetChanged();
            mWatchfaceSecondHandAdapter.setCurrentSelectSecondIndex(mWatchFaceDetailsInfo.getSecondHandType());
            mWatchfaceSecondHandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除所有
     */
    class WatchfaceDelBtnClickListener implements OnOldRecyclerItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // Resets the face to the same blank state a new face starts with, and clears the local
            // background. The widget, hand and dial lists are refilled in place, and each
            // adapter's selection is reset.
            mWatchFaceDetailsInfo.setDialsType(-1);
            mWatchFaceDetailsInfo.setSecondHandType(-1);
            mWatchFaceDetailsInfo.setWidgetIcons(AppUtils.getDefaultWatchfaceWidgetIcons());
            mWatchFaceDetailsInfo.setLocalBgImgPath("");
            mLocalBgBitmap = null;
            mWatchFacePositionAdapter.setLocalBgBitmap(null);
            mWatchFacePositionAdapter.notifyDataSetChanged();
            mWidgetInfos.clear();
            mWidgetInfos.addAll(AppUtils.getWatchFaceWidgetInfos());
            mTempWidgetInfos.clear();
            mTempWidgetInfos.addAll(AppUtils.getWatchFaceWidgetInfos());
            mWatchFaceWidgetAdapter.notifyDataSetChanged();

            mWatchfaceSecondHands.clear();
            mWatchfaceSecondHands.addAll(AppUtils.getWatchfaceSecondHands());
            mWatchfaceSecondHandAdapter.setCurrentSelectSecondIndex(mWatchFaceDetailsInfo.getSecondHandType());
            mWatchfaceSecondHandAdapter.notifyDataSetChanged();

            mWatchfaceDials.clear();
            mWatchfaceDials.addAll(AppUtils.getWatchfaceDials());
            mWatchfaceDialAdapter.setCurrentSelectDialIndex(mWatchFaceDetailsInfo.getDialsType());
            mWatchfaceDialAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 切换壁纸、表盘、指针的选择区域，3 为返回控件列表
     */
    private void changeToWidgetSelect(int state) {
        //0 背景  1 表盘  2 指针
        mLlWallpaperSel.setVisibility(View.GONE);/*背景区域隐藏*/
        // The three detail panels are hidden first, so only the requested one is shown. State 3
        // goes back to the widget grid. States 0, 1 and 2 show the small header with the matching
        // icon and title.
        mRvSelDial.setVisibility(View.GONE);/*表盘区域隐藏*/
        mRvSecondHands.setVisibility(View.GONE);/*指针区域隐藏*/
        if (state == 3) {// 显示控件列表
            mRvWidgets.setVisibility(View.VISIBLE);
            mLlWidgetNormal.setVisibility(View.VISIBLE);
            mLlWidgetSel.setVisibility(View.GONE);
        } else {
            mRvWidgets.setVisibility(View.GONE);
            mLlWidgetNormal.setVisibility(View.GONE);
            mLlWidgetSel.setVisibility(View.VISIBLE);
            if (state == 0) {// 背景
                mLlWallpaperSel.setVisibility(View.VISIBLE);
                mIvSelIcon.setImageResource(R.mipmap.watchface_wallpaper_small);/*切换背景选择*/
                mTvSelTitle.setText(R.string.watchface_wallpaper);
            } else if (state == 1) {// 表盘
                mRvSelDial.setVisibility(View.VISIBLE);
                mIvSelIcon.setImageResource(R.mipmap.watchface_dial_small);
                mTvSelTitle.setText(R.string.watchface_dial);
            } else if (state == 2) {// 指针
                mRvSecondHands.setVisibility(View.VISIBLE);
                mIvSelIcon.setImageResource(R.mipmap.watchface_second_hands_small);
                mTvSelTitle.setText(R.string.watchface_second_hands);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Camera and album share one path through
        // mCameraAlbumSelectFile, and crop results go on to update the background.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.w(TAG, "拍摄完回来 " + requestCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
            case REQUEST_ALBUM_CODE:
                if (mCameraAlbumSelectFile == null || !mCameraAlbumSelectFile.exists()) {
                    LogUtil.i(TAG, "未选取照片或者照片不存在");
                    return;
                }
                goToCropActivity();
                break;
            case REQUEST_CROP_CODE:
                updateWatchfaceBg();
                break;
        }
    }

    /**
     * 去剪切界面
     */
    private void goToCropActivity() {
        // Starts a circular, square crop of at most 300 by 300 px on the chosen photo. The crop is
        // written to a new file in the app's files directory.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PhotoCutActivity.class);
        intent.putExtra("crop_max_width", 300);
        intent.putExtra("crop_max_height", 300);
        intent.putExtra("photo_path", mCameraAlbumSelectFile.getAbsolutePath());
        intent.putExtra("crop_aspect", 1.0f);
        intent.putExtra("is_crop_circle", true);

        // A random name keeps each crop in its own file, so a stored face's background is not
        // overwritten by a later crop.
        mCropPath = new File(activity.getFilesDir(), UUID.randomUUID() + ".jpg").getAbsolutePath();

        intent.putExtra("crop_path", mCropPath);

        ActivityUtils.startActivityForResult(this, intent, REQUEST_CROP_CODE);
    }

    /**
     * 更新表盘背景
     */
    private void updateWatchfaceBg() {
        // A missing or empty crop file means cropping did not finish, so the current background
        // stays.
        if (TextUtils.isEmpty(mCropPath) || (!new File(mCropPath).exists())) {
            LogUtil.i(TAG, "剪辑失败");
            return;
        }
        LogUtil.i(TAG, "剪辑成功");
        // The cropped path becomes the local background, which takes priority over any online one
        // when rendering.
        mLocalBgBitmap = ImageUtil.getBitmap(mCropPath);
        mWatchFaceDetailsInfo.setLocalBgImgPath(mCropPath);
        mWatchFacePositionAdapter.setLocalBgBitmap(mLocalBgBitmap);
        mWatchFacePositionAdapter.notifyDataSetChanged();
    }


    /**
     * 在线表盘使用反馈
     */
    private void onLineWatchFaceUseFeedBack() {
        // Reports use of an online face to the server with no effect on the save. It is skipped
        // without network or user info, and when a local background replaces the online one.
        if (!NetWorkUtils.checkNetWork(getActivity())) {
            return;
        }
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        if (userInfo == null) {
            return;
        }
        // 如果在线表盘的ID已知并且本地路径为空表示在线表盘，需要在线反馈
        if (mWatchFaceDetailsInfo.getOnLineWatchFaceID() != -1 && TextUtils.isEmpty(mWatchFaceDetailsInfo.getLocalBgImgPath())) {
            mServerCall.watchFacePraise(userInfo.getRefUserId(), mWatchFaceDetailsInfo.getOnLineWatchFaceID(), 3, this);
        }
    }

    /**
     * Only the WATCH_FACE_PRAISE request is logged here. Its result does not affect the save flow.
     */
    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response) {
        super.onServerSuccess(requestType, response);
        if (requestType == PVServerCallback.RequestType.WATCH_FACE_PRAISE) {
            LogUtil.i(TAG, "在线表盘使用成功");
        }
    }

    /**
     * A failed usage report is only logged, and saving continues regardless.
     */
    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode, String msg, int operationType) {
        super.onServerFail(requestType, errorCode, msg, operationType);
        if (requestType == PVServerCallback.RequestType.WATCH_FACE_PRAISE) {
            LogUtil.e(TAG, "在线表盘使用失败");
        }
    }
}
