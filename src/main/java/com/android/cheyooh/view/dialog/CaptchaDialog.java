/*
 * Shows a captcha image with a text field, a title and two configurable buttons. The image can be
 * passed in as a Bitmap on the calling thread. It can also be given as a URL: a new thread then
 * downloads and decodes it and posts a CaptchaRunnable to a main-looper Handler, which calls the
 * Bitmap overload so views change only on the UI thread. The setters return this for chaining. The
 * caller reads the entry with getInputWords from its own button listeners.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.tb.R;
import com.android.cheyooh.util.NetTools;
import com.android.cheyooh.util.UITools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CaptchaDialog extends Dialog {
    private ImageView mCaptchaImageView = null;
    private EditText mEditTextView = null;
    private Button mLeftBtn = null;
    private Button mRightBtn = null;
    private TextView mTitleTv  = null;
    private TextView mImageTip = null;
    private Handler mHandler;

    public CaptchaDialog (Context context) {
        super(context,R.style.custom_dialog_theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.captcha_code_dialog);
        initViews();
        // The Handler is tied to the context's main looper, so a post from the download thread
        // runs on the UI thread.
        mHandler = new Handler(context.getMainLooper());
    }

    private void initViews() {
        mTitleTv = (TextView) findViewById(R.id.title_text);
        mCaptchaImageView = (ImageView) findViewById(R.id.captcha_image);
        mEditTextView = (EditText) findViewById(R.id.captcha_edit);
        mImageTip = (TextView) findViewById(R.id.captcha_dialog_tip);
        mLeftBtn = (Button) findViewById(R.id.captcha_dialog_left_btn);
        mRightBtn = (Button) findViewById(R.id.captcha_dialog_right_btn);
    }

    /**
     * A null bitmap, such as from a failed download, changes nothing and leaves the tip visible.
     * Bitmaps wider than 100 px get a 140 dp view height, converted to pixels by UITools.dip2px;
     * narrower ones keep the layout height.
     */
    public CaptchaDialog setCaptchaImage(Bitmap b) {
        if(b != null){
            if(b.getWidth() > 100) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCaptchaImageView.getLayoutParams();
                lp.height = UITools.dip2px(getContext(), 140);
                mCaptchaImageView.setLayoutParams(lp);
            }
            mCaptchaImageView.setImageBitmap(b);
            if(mImageTip != null) {
                mImageTip.setVisibility(View.GONE);
            }
        }

        return this;
    }

    /**
     * Returns at once, before the image arrives; the image appears once the posted runnable runs
     * on the main looper.
     */
    public CaptchaDialog setCaptchaImage(final String url) {
        new Thread() {
            public void run() {
                Bitmap bitmap = getBitmapFromNet(url);
                mHandler.post(new CaptchaRunnable(CaptchaDialog.this,bitmap));
            }
        }.start();
        return this;
    }

    /**
     * Static nested class holding the dialog and bitmap explicitly, so the posted work carries
     * exactly the values captured when the download finished.
     */
    private static class CaptchaRunnable implements Runnable{
        private CaptchaDialog mDlg;
        private Bitmap mBitmap;

        public CaptchaRunnable(CaptchaDialog dlg,Bitmap bitmap){
            mDlg = dlg;
            mBitmap = bitmap;
        }

        @Override
        public void run() {
            mDlg.setCaptchaImage(mBitmap);
        }
    }

    /**
     * Returns null for a null url or on any exception, including a malformed URL, a timeout or an
     * HTTP failure. NetTools.isCmwap decides whether NetTools builds the connection instead of
     * URL.openConnection. Connect and read timeouts are 30 seconds each.
     */
    private Bitmap getBitmapFromNet(String url) {
        Bitmap bitmap = null;
        if(url != null) {
            try {
                URL imageURL = new URL(url);
                HttpURLConnection conn;
                if(NetTools.isCmwap(getContext())) {
                    conn = NetTools.getCmwapConnect(url);
                } else {
                    conn = (HttpURLConnection) imageURL.openConnection();
                }
                conn.setConnectTimeout(30 * 1000);
                conn.setReadTimeout(30 * 1000);
                conn.setInstanceFollowRedirects(true); //是否使用http 协议重定向
                NetTools.setCommonHttpHeader(conn);
                InputStream is = conn.getInputStream();
                bitmap = decodeCache(is);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private Bitmap decodeCache(InputStream is) {
        Bitmap bitmap = null;
        BitmapFactory.Options ops = new BitmapFactory.Options();
        try {
            // decodeStream returns null for data it cannot decode, and that null flows back to
            // setCaptchaImage as a no-op.
            bitmap = BitmapFactory.decodeStream(is, null, ops);
        } catch(Exception e) {
            e.printStackTrace();
        }catch(OutOfMemoryError ome) {
            ome.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Null or empty text keeps the layout's label, and a null listener keeps any earlier one.
     * Neither button dismisses the dialog unless the listener does.
     */
    public CaptchaDialog showLeftButton(String text,View.OnClickListener listener) {
        if(text != null && !"".equals(text)) {
            mLeftBtn.setText(text);
        }
        if(listener != null) {
            mLeftBtn.setOnClickListener(listener);
        }
        return this;
    }

    public CaptchaDialog showRightButton(String text,View.OnClickListener listener) {
        if(text != null && !"".equals(text)) {
            mRightBtn.setText(text);
        }
        if(listener != null) {
            mRightBtn.setOnClickListener(listener);
        }
        return this;
    }

    public String getInputWords() {
        // The text is returned exactly as typed, with no trimming.
        return mEditTextView.getText().toString();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // D-pad center and arrow keys are consumed, so they never reach focus navigation or
        // clicks; all other keys, including back, take the default path.
        switch(event.getKeyCode()){
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The text goes to the layout's own title view, because the window title was removed in
        // the constructor.
        mTitleTv.setText(title);
    }
}
