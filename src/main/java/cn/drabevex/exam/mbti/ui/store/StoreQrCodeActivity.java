/*
 * Shows a store's QR code image, fetched from the server for the storeId passed in the intent, and
 * lets the user save the on-screen code layout to the photo album. onCreate reads the id and
 * finishes at once when it is empty. onInitData then shows a loading dialog and requests the image
 * source; on success it loads the image with Glide and wires the save button. getShareQRCodeBitmap
 * is a separate static helper that encodes text into a square QR bitmap on the device.
 */
package cn.drabevex.exam.mbti.ui.store;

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
import cn.drabevex.easyandroid.util.image.AlbumUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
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

import java.util.Hashtable;

public class StoreQrCodeActivity extends EasyActivity {
    protected TitleBar mTitleBar;
    protected String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_qr_code);
        // The empty default means a missing extra also closes the screen before any views are set
        // up.
        this.storeId = BundleUtils.getExtra(getIntent(), "storeId", "");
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

        // This dialog is dismissed in both branches of the success consumer and in the error
        // consumer, so it never stays open after the request ends.
        LoadingDialogFragment.newInstance().text("").show(activity);

        MbtiHttpClient.storeQRCode(activity, storeId).observeToEasyObject(String.class)
                .subscribe(new Consumer<EasyObjectEvent<String>>() {
                    @Override
                    public void accept(EasyObjectEvent<String> event) throws Throwable {
                        // With code 0, event.data is handed to Glide as the image source for the
                        // QR image view.
                        if (event.code == 0) {
                            GlideUtils.with(activity)
                                    .load(event.data)
                                    .into((ImageView) ViewFindUtils.findView(view, R.id.store_qrcode_image))
                            ;

                            ViewFindUtils.setVisible(view, R.id.store_qrcode_logo, false);
                            ViewFindUtils.setText(view, R.id.store_qrcode_save, R.string.text_save_to_photo);
                            ViewFindUtils.setOnClickListener(view, R.id.store_qrcode_save, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppAgentUtils.onEvent(activity, "STORE_QRCODE_CLICK", "SAVE_TO_PICTURE");
                                    // The saved picture is a snapshot of the whole
                                    // store_qrcode_layout view rather than just the downloaded
                                    // image, so anything drawn around the code is saved too. The
                                    // millisecond timestamp keeps file names distinct between
                                    // saves.
                                    Bitmap bitmap = ScreenShotUtils.viewShot(ViewFindUtils.findView(view, R.id.store_qrcode_layout), false);
                                    String fileName = System.currentTimeMillis() + ".png";
                                    // A non-null return from the album save counts as success, and
                                    // a null return shows the failure toast.
                                    if (AlbumUtils.saveBitmapToAlbum(activity, bitmap, fileName) != null) {
                                        ToastUtils.show(activity, cn.drabevex.android.R.string.tips_success);
                                    } else {
                                        ToastUtils.show(activity, "保存失败");
                                    }
                                }
                            });
                        } else {
                            // On a non-zero code the default image is shown and the save click is
                            // cleared, so the button then does nothing.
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
                        // A request that fails shows why and closes the dialog too.
                        ToastUtils.show(activity, throwable.getMessage());
                        LoadingDialogFragment.dismissCurrent(activity);
                    }
                });
    }

    /**
     * Fills a size×size bitmap with bgcolor, then draws the encoded QR code over it at the origin
     * with a one-module margin hint; size 300 gives a 300×300 result. If encoding throws
     * WriterException, the plain background bitmap is returned.
     */
    public static Bitmap getShareQRCodeBitmap(String text, int size, int bgcolor) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgcolor);
        try {
            Hashtable<EncodeHintType, Object> hintMap = new Hashtable<>();
            hintMap.put(EncodeHintType.MARGIN, 1);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bm = barcodeEncoder.encodeBitmap(text, BarcodeFormat.QR_CODE, size, size, hintMap);
            canvas.drawBitmap(bm, 0, 0, new Paint());
            // The encoded bitmap is recycled once drawn, because only the canvas-backed bitmap is
            // returned.
            bm.recycle();
        } catch (WriterException e) {
        }
        return bitmap;
    }
}
