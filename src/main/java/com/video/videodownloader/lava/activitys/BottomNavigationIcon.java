/*
 * Main screen activity built on Basactivety. onCreate wires the back and forward buttons to the
 * current NinjaWebView, tints the bars and asks for storage permission. It then calls initViews
 * and initPager, which links a ViewPager and a NiceBottomBar in both directions. Each page change
 * shows or hides the download button, sets the promptActive and isSessionStarted flags, resumes or
 * pauses the web view, and calls DownloadAdapter.maybeShowInterstitial. The bookmark button opens
 * a rating dialog; submit goes through submitReview to postReview, which form-encodes the page
 * data and writes it on a background thread to the address from GetJniurl2.
 */
package com.video.videodownloader.lava.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import app.ads.DownloadAdapter;
import app.browser.AlbumItem;
import app.browser.WebViewFragment;
import app.util.WebUtils;

import com.video.videodownloader.lava.AppManger.AppSettings;
import com.video.videodownloader.lava.AppManger.ThemeHelper;
import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.UI.BrowserController;
import com.video.videodownloader.lava.UI.NinjaRelativeLayout;
import com.video.videodownloader.lava.UI.NinjaWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import me.ibrahimsn.lib.NiceBottomBar;

public class BottomNavigationIcon extends Basactivety {


    /**
     * Sets ThemeHelper's color to grey_5 and applies it. onCreate calls this right after
     * tintStatusBar, so grey_5 is the color set last before apply.
     */
    private void tintSystemBars()
    {
        ThemeHelper.setColor(this, R.color.grey_5);

        ThemeHelper.apply(this);
    }
    /**
     * Only sets grey_20; nothing is applied until tintSystemBars calls ThemeHelper.apply.
     */
    private void tintStatusBar()
    {
        ThemeHelper.setColor(this,  R.color.grey_20);
    }


    /**
     * Builds a titleless, cancelable rating dialog whose size is copied from its window attributes
     * and changed to WRAP_CONTENT in both directions.
     */
    private void showReviewDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_review);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


        final EditText messageInput = dialog.findViewById(R.id.et_post);
        AppCompatRatingBar ratingBar = dialog.findViewById(R.id.rating_bar);

        AppCompatButton cancelButton = dialog.findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        AppCompatButton submitButton = dialog.findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String msg = messageInput.getText().toString().trim();

                if (msg.isEmpty()){

                }   if (!canBookmarkCurrentPage()) {
                    submitReview("","",msg,(int) ratingBar.getRating());
                } else {
                    NinjaWebView ninjaWebView = (NinjaWebView) currentAlbum;
                    submitReview(ninjaWebView.getUrl(),ninjaWebView.getTitle(),msg,(int) ratingBar.getRating());
                }


                dialog.dismiss();

                Toast.makeText(getApplicationContext(),"Submitted",Toast.LENGTH_SHORT).show();

            }
        });

        dialog.show();
        // The WRAP_CONTENT size built above is applied only after show().
        dialog.getWindow().setAttributes(lp);


    }



    /**
     * On API 23 and above, returns true only if WRITE_EXTERNAL_STORAGE is already granted.
     * Otherwise it requests the permission with request code 1 and returns false at once, and the
     * user's answer arrives later through the permission result callback. Below API 23 it returns
     * true.
     */
    @Override
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                return false;
            }
        }
        else {
            return true;
        }
    }

    void initPager() {

        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this, this, this);

        viewPager.setAdapter(pagerAdapter);

        bottomBar = (NiceBottomBar) findViewById(R.id.viewpagertab);

        // An offscreen limit equal to the tab count keeps every page alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(MainPagerAdapter.tabTitles.length);
        bottomBar.setBottomBarCallback(new NiceBottomBar.BottomBarCallback() {
            @Override
            public void onItemReselected(int position) {

            }

            @Override
            public void onItemSelected(int position) {
                // The bar drives the pager here, and onPageSelected drives the bar back, keeping
                // the two in sync.
                viewPager.setCurrentItem(position, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

                bottomBar.setActiveItem(position);
                // While contentFrame is null, every page change passes this activity as
                // BrowserController to the WebViewFragment that pagerAdapter.b(1) returns.
                if (contentFrame == null) {
                    ((WebViewFragment) pagerAdapter.b(1)).setBrowserController((BrowserController) BottomNavigationIcon.this);
                }


                // Page 1 marks the prompt active, shows the download button only if a prompt is
                // pending, and resumes the web view. Pages 0 and 2 hide the button and pause the
                // web view.
                if (position == 1) {
                    promptActive = true;

                    if (hasPendingPrompt) downloadFab.show();
                    isSessionStarted = false;

                    AlbumItem item = currentAlbum;

                    if (item != null && item instanceof NinjaWebView) {
                        ((NinjaWebView) item).onResume();
                    }
                } else if (position == 0){
                    promptActive = false;
                    isSessionStarted = true;

                    downloadFab.hide();

                    // The shared adListener is created on the first visit to page 0; later visits
                    // refresh its rows.
                    if (WebUtils.adListener != null)
                    {
                        WebUtils.adListener.notifyDataSetChanged();
                    }else {

                        WebUtils.adListener = new DownloadAdapter(BottomNavigationIcon.this, BottomNavigationIcon.this);
                    }

                    downloadFab.hide();



                    AlbumItem item = currentAlbum;

                    if (item != null && item instanceof NinjaWebView) {
                        ((NinjaWebView) item).onPause();
                    }
                } else if (position == 2){
                    promptActive = false;
                    isSessionStarted = true;

                    downloadFab.hide();
                    AlbumItem item = currentAlbum;

                    if (item != null && item instanceof NinjaWebView) {
                        ((NinjaWebView) item).onPause();
                    }
                }
                // Runs after every page change, for any position.
                DownloadAdapter.maybeShowInterstitial(BottomNavigationIcon.this);

            }
        });

    }

    /**
     * Java guarantees the UTF-8 charset used by postReview, so this catch only prints a stack
     * trace and is not expected to run.
     */
    public void submitReview(String url,String title,String msg,int rating)
    {
        try {
            postReview(url,title,msg,rating);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        forwardButton = (ImageView)findViewById(R.id.menu_nav_right);

        backButton = (ImageView)findViewById(R.id.menu_nav_left);



        // Both navigation buttons start disabled. Going forward enables back, and going back
        // enables forward.
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);
        forwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                backButton.setEnabled(true);


                AlbumItem item = currentAlbum;
                if (item instanceof NinjaWebView) {
                    NinjaWebView view = (NinjaWebView) item;

                    // After moving forward, the forward button stays enabled only if the web view
                    // has more forward history.
                    view.goForward();

                    forwardButton.setEnabled(view.canGoForward());
                }
            }


        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                forwardButton.setEnabled(true);

                AlbumItem item = currentAlbum;
                if (item instanceof NinjaWebView) {
                    final NinjaWebView webView = (NinjaWebView) item;
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        // With no back history left, the browser returns to the home album and the
                        // back button is disabled.
                        resetToHomeAlbum();
                        backButton.setEnabled(false);
                    }
                } else if (item instanceof NinjaRelativeLayout) {

                }
            }

        });

        tintStatusBar();

        tintSystemBars();
        // The permission request only starts here; its result is not awaited before initViews and
        // initPager run.
        checkStoragePermission();
        initViews(savedInstanceState);
        initPager();

        tabsHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switcherPanel.toggle();
            }
        });
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReviewDialog();
            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and any other item shows its title in a toast. The
        // superclass handler runs in both cases.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {

            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();

        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything shows the menu with no items added here.
        return true;
    }




    /**
     * URL, title and message are URL-encoded as form fields, so "a b&c" becomes "a+b%26c". The
     * isar value and the rating are appended without encoding. The thank-you toast appears right
     * away, before the request finishes.
     */
    public void postReview(String pageUrl,String title,String msg,int rating) throws UnsupportedEncodingException {

        final String endpoint = GetJniurl2();

        final String data = URLEncoder.encode("url", "UTF-8")
                + "=" + URLEncoder.encode(pageUrl, "UTF-8");

        String data2 = data + "&" + URLEncoder.encode("title", "UTF-8") + "="
                + URLEncoder.encode(title, "UTF-8");

        String data3 = data2 + "&" + URLEncoder.encode("msg", "UTF-8") + "="
                + URLEncoder.encode(msg, "UTF-8");

        String data4 = data3 + "&isar="+AppSettings.getInstance(this).getIsar();

        final String data5 = data4+ "&rate="+rating;

        // The network call runs on a new thread, because Android rejects network I/O on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = null;
                try {
                    URL url = new URL(endpoint);
                    URLConnection conn = url.openConnection();
                    conn.setDoOutput(true);
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(data5);
                    wr.flush();
                    wr.close();
                    // Opening the input stream sends the written body and waits for the server's
                    // reply, which is then read line by line.
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    // Read Server Response
                    while ((line = reader.readLine()) != null) {
                        // Append server response in string
                        sb.append(line + "\n");
                    }
                    String text = sb.toString();

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    try {

                        reader.close();
                    }

                    catch (Exception ex) {}
                }


            }
        }).start();
        Toast.makeText(this,"Thank You for submitted .",Toast.LENGTH_SHORT).show();

    }





}
