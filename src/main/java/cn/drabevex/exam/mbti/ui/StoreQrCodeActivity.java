/*
 * Shows a store's share QR code, which the server returns for the storeId extra, and lets the user
 * save the on-screen layout as a picture. onCreate reads storeId and finishes if it is empty.
 * onInitData, which needs that id, shows a loading dialog and requests the code image. On success
 * it loads the image and enables the save button. The static getShareQRCodeBitmap draws a QR code
 * locally from a string onto a square bitmap and does not use the activity's state.
 */
package cn.drabevex.exam.mbti.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.image.ImageUtils;
import cn.drabevex.easyandroid.util.system.ScreenShotUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.http.MbtiHttpClient;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.Hashtable;

public class StoreQrCodeActivity extends EasyActivity {

    protected String storeId;

    protected TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_qr_code);

        // A missing or empty storeId ends the activity before any views are set up, since the
        // request needs it.
        storeId = BundleUtils.getExtra(getIntent(), "storeId", "");
        if (TextUtils.isEmpty(storeId)) {
            finish();
            return;
        }

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTitleBar.setTitle(R.string.text_title_share_qrcode);
        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));

        setThemeColor(R.id.store_qrcode_fragment_layout);
    }

    @Override
    public void onInitData() {
        super.onInitData();

        // This dialog is dismissed in both the success and the error callbacks.
        LoadingDialogFragment.newInstance().text("").show(activity);

        MbtiHttpClient.storeQRCode(activity, storeId).observeToEasyObject(String.class).subscribe(new Consumer<EasyObjectEvent<String>>() {
            @Override
            public void accept(EasyObjectEvent<String> objectEvent) throws Throwable {
                if (objectEvent.code == 0) {
                    // 显示
                    GlideUtils.with(activity).load(objectEvent.data).into((ImageView) ViewFindUtils.findView(view, R.id.store_qrcode_image));
                    // Both branches set the same button text, but only success attaches a save
                    // listener; the failure branch clears it, so tapping does nothing.
                    ViewFindUtils.setVisible(view, R.id.store_qrcode_logo, false);
                    ViewFindUtils.setText(view, R.id.store_qrcode_save, R.string.text_save_to_photo);
                    ViewFindUtils.setOnClickListener(view, R.id.store_qrcode_save, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppAgentUtils.onEvent(activity, "STORE_QRCODE_CLICK", "SAVE_TO_PICTURE");
                            // The whole layout is captured, not only the QR image, so the saved
                            // picture includes the content around it.
                            Bitmap bitmap = ScreenShotUtils.viewShot(ViewFindUtils.findView(StoreQrCodeActivity.this.view, R.id.store_qrcode_layout), false);
                            // Naming the file by the current millisecond keeps each save in a
                            // separate file.
                            String fileName = System.currentTimeMillis() + ".png";
                            File file = new File(CacheUtils.getCacheTmpDir(activity), fileName);
                            // The screenshot is written to the temporary cache directory at
                            // quality 100.
                            ImageUtils.saveToFile(bitmap, file.getAbsolutePath(), 100);
                            // The copy in the cache folder is published to the album; success
                            // is reported only when that gave the album entry.
                            if (ImageUtils.getUriForImage(activity, file) != null) {
                                ToastUtils.show(activity, cn.drabevex.android.R.string.tips_success);
                            } else {
                                ToastUtils.show(activity, "保存失败");
                            }
                        }
                    });
                } else {
                    // On a nonzero code, a default image takes the QR code's place.
                    ViewFindUtils.setImageResource(view, R.id.store_qrcode_image, R.drawable.image_default);
                    ViewFindUtils.setVisible(view, R.id.store_qrcode_logo, false);
                    ViewFindUtils.setText(view, R.id.store_qrcode_save, R.string.text_save_to_photo);
                    ViewFindUtils.setOnClickListener(view, R.id.store_qrcode_save, null);
                }
                LoadingDialogFragment.dismissCurrent(activity);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // On a request error only a toast appears; the image and the button are left as
                // they were.
                ToastUtils.show(activity, throwable.getMessage());
                LoadingDialogFragment.dismissCurrent(activity);
            }
        });
    }

    public static Bitmap getShareQRCodeBitmap(String code, int size, int backgroundColor) {
        // The canvas is filled with backgroundColor first, so the returned bitmap has that color
        // even if the QR code is not drawn.
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(backgroundColor);
        try {
            Hashtable<EncodeHintType, Object> hintMap = new Hashtable<EncodeHintType, Object>();
            // The margin hint sets the quiet zone around the code to 1 module instead of the
            // encoder's default.
            hintMap.put(EncodeHintType.MARGIN, 1);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap qrCode = barcodeEncoder.encodeBitmap(code, BarcodeFormat.QR_CODE, size, size, hintMap);
            canvas.drawBitmap(qrCode, 0, 0, new Paint());
            // The QR bitmap can be recycled because its pixels are already drawn into bmp, which
            // is the bitmap returned to the caller.
            qrCode.recycle();
        } catch (WriterException e) {
        }
        return bmp;
    }

}
