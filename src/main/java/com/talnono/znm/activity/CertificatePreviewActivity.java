/*
 * Shows a swipeable full-screen preview of certificate items passed as a serialized list, with a
 * "current/total" counter and the item's goods name as the title. The index passed in is 1-based:
 * index 2 of 3 items opens page 1 and shows "2/3", and the counter and title follow every later
 * page change. The nested adapter renders an item as a PDF when its img_ext is "pdf" and as a
 * zoomable image otherwise. A PDF is reused from the app files directory if a file named after the
 * URL's last path segment is already there, and is downloaded there otherwise. Long-pressing an
 * image offers to save its bitmap to the gallery on a pool thread.
 */
package com.talnono.znm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenderix.fdtlib.filedownloader.DownloadProgressListener;
import com.zenderix.fdtlib.filedownloader.FileDownloaderManager;
import com.zenderix.fdtlib.util.FileUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talnono.app.R;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.bean.ReserveCertificateBean;
import com.talnono.znm.manager.ThreadPoolManager;
import com.talnono.znm.service.InitService;
import com.talnono.znm.view.CommonChooseDialog;
import com.talnono.znm.view.NoConflictViewPager;

import io.rong.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CertificatePreviewActivity extends BaseProgressActivity {

    private NoConflictViewPager viewPager;

    private TextView indexText;

    public static void enter(Context context, int index, ArrayList<ReserveCertificateBean.ItemDataBean> certificateList) {
        Intent intent = new Intent(context, CertificatePreviewActivity.class);
        intent.putExtra("currentIndex", index);
        intent.putExtra("certificateList", certificateList);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_certificate_preview_layout;
    }

    @Override
    protected void getViews() {
        viewPager = (NoConflictViewPager) findViewById(R.id.pdf_pager);
        indexText = (TextView) findViewById(R.id.index_text);
    }

    @Override
    protected void initActivity() {
        final List<ReserveCertificateBean.ItemDataBean> certificateList = (List<ReserveCertificateBean.ItemDataBean>) getIntent().getSerializableExtra("certificateList");
        // With no items the pager gets no adapter, yet initData still reports the content state.
        if (ListUtils.isEmpty(certificateList)) {
            return;
        }

        // Defaults to 1 when no index is passed, which opens the first page.
        int index = getIntent().getIntExtra("currentIndex", 1);

        viewPager.setAdapter(new CertificateAdapter(certificateList));
        viewPager.setCurrentItem(index - 1);
        indexText.setText(index + "/" + certificateList.size());
        navigationBar.setTitle(certificateList.get(index - 1).goods_name);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so one is added to keep the counter 1-based like the index
                // passed in.
                indexText.setText(position + 1 + "/" + certificateList.size());
                navigationBar.setTitle(certificateList.get(position).goods_name);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void initData() {
        super.initData();

        notifyLoadFinish(STATE_CONTENT);
    }

    /**
     * Each page is a view created in instantiateItem and handed back as the page key, which is why
     * isViewFromObject compares the view with that object and destroyItem removes it from the
     * container.
     */
    public static class CertificateAdapter extends PagerAdapter {

        public static final String FILE_SUFFIX_PDF = "pdf";

        private List<ReserveCertificateBean.ItemDataBean> certificateList;

        private DisplayImageOptions imgOptions;

        public CertificateAdapter(List<ReserveCertificateBean.ItemDataBean> certificateList) {
            initOptions();
            this.certificateList = certificateList;
        }

        @Override
        public int getCount() {
            return certificateList.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            final Context context = container.getContext();

            ReserveCertificateBean.ItemDataBean currentItem = certificateList.get(position);

            View tempView;
            // The display name for a PDF takes its suffix from the img URL, while the one for an
            // image takes it from show_src; both fall back to a numbered default such as position
            // 1 giving a name ending "_2.jpg".
            if (FILE_SUFFIX_PDF.equals(currentItem.img_ext)) {
                String mArticleImgDefaultName = "预订凭证_" + (position + 1) + "." + FILE_SUFFIX_PDF;
                String fileName = getFileName(currentItem.img_name, currentItem.img, mArticleImgDefaultName);
                tempView = createPdfView(context, fileName, currentItem.img);
            } else {
                String mArticleImgDefaultName = "预订凭证_" + (position + 1) + ".jpg";
                String fileName = getFileName(currentItem.img_name, currentItem.show_src, mArticleImgDefaultName);
                tempView = createPhotoView(context, fileName, currentItem.img);
            }

            container.addView(tempView);
            return tempView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view.equals(object);
        }


        /**
         * The local file name is the URL's last path segment, so two URLs ending in the same
         * segment share one cached file.
         */
        private View createPdfView(final Context context, final String fileName, String pdfUrl) {
            final PDFView pdfView = new PDFView(context, null);

            String[] tempPdfArray = pdfUrl.split("/");
            // String.split drops trailing empty strings, so a URL made only of slashes gives an
            // empty array and the view is returned with nothing loaded.
            if (tempPdfArray != null && tempPdfArray.length > 0) {
                File pdfFile = new File(AppInstances.getPathManager().getFilesDir(), tempPdfArray[tempPdfArray.length - 1]);
                if (pdfFile.exists()) {
                    pdfLoadFile(pdfView, pdfFile, fileName);
                } else {
                    FileDownloaderManager.getInstance().download(context, pdfUrl, "", AppInstances.getPathManager().getFilesDir(), new DownloadProgressListener() {
                        @Override
                        @SuppressLint("ClickableViewAccessibility")
                        public void onDownloadFinish(String absoluteFilePath) {

                            // The load happens only if the downloaded file actually exists at the
                            // reported path.
                            File pdfFile = new File(absoluteFilePath);
                            if (!pdfFile.exists()) {
                                return;
                            }

                            pdfLoadFile(pdfView, pdfFile, absoluteFilePath);

                        }

                        @Override
                        public void onDownloadSize(int fileSize, int downloadSize) {

                        }

                        @Override
                        public void onDownLoadFail() {
                        }
                    });
                }
            }

            return pdfView;
        }


        /**
         * Opens the document on its first page.
         */
        private void pdfLoadFile(PDFView pdfView, File pdfFile, String fileName) {
            pdfView.fromFile(pdfFile)
                    .defaultPage(0)
                    .load();
        }


        /**
         * Builds the save name from the original name plus the text after the last dot in the URL.
         * For example, "ticket" with ".../b.png" gives "ticket.png". An empty URL or an empty
         * original name returns the default name.
         */
        private String getFileName(String originFileName, String url, String defaultFileName) {
            if (TextUtils.isEmpty(url)) {
                return defaultFileName;
            }

            String tempSuffix = "";
            String[] tempArray = url.split("\\.");
            if (tempArray != null && tempArray.length > 0) {
                tempSuffix = tempArray[tempArray.length - 1];
            }

            if (TextUtils.isEmpty(tempSuffix) || TextUtils.isEmpty(originFileName)) {
                return defaultFileName;
            }

            return originFileName + "." + tempSuffix;
        }


        private View createPhotoView(final Context context, final String fileName, String url) {
            final PhotoView photoView = new PhotoView(context);

            // setTransitionName exists only from API 21, hence the check for above 20.
            if (Build.VERSION.SDK_INT > 20) {
                photoView.setTransitionName("shareItem");
            }

            if (url.startsWith("http")) {
                ImageLoader.getInstance().displayImage(url, photoView, imgOptions);
            } else if (url.startsWith("file://")) {
                ImageLoader.getInstance().displayImage(url, photoView, imgOptions);
            } else {
                ImageLoader.getInstance().displayImage("file://" + url, photoView, imgOptions);
            }


            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    CommonChooseDialog commonChooseDialog = new CommonChooseDialog(context, new String[]{"保存到相册"});
                    commonChooseDialog.show();
                    commonChooseDialog.setOnItemListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Saves the bitmap the PhotoView is showing when the option is picked.
                            savePhotoToGallery(context, ((BitmapDrawable) photoView.getDrawable()).getBitmap(), fileName);
                        }
                    });
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });


            return photoView;
        }


        private void savePhotoToGallery(final Context context, final Bitmap bitmap, final String fileName) {
            // The gallery write runs on the thread pool; a bitmap that is null or already recycled
            // by then is skipped.
            ThreadPoolManager.executeTask(new Runnable() {
                @Override
                public void run() {
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    FileUtil.saveImageToGallery(context, bitmap, fileName);
                }
            });
        }

        /**
         * Copies the file to storage on a pool thread.
         */
        private void realSaveFileToSdcard(final Context context, final String originFilePath, final String fileName) {
            ThreadPoolManager.executeTask(new Runnable() {
                @Override
                public void run() {
                    FileUtil.saveFileToSdcard(context, originFilePath, fileName);
                }
            });
        }

        private void initOptions() {
            InitService.initImageLoader();
            // Every load state uses the same placeholder. Images are cached on disk, scaled
            // exactly to the view, EXIF orientation is applied, and RGB_565 halves memory per
            // pixel compared with ARGB_8888.
            imgOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_placeholder_image)
                    .showImageForEmptyUri(R.drawable.default_placeholder_image)
                    .showImageOnFail(R.drawable.default_placeholder_image)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
        }

        /**
         * Shows a single "save to phone" option and copies the file only when it is picked.
         */
        private void saveFileToSdcard(final Context context, final String originFilePath, final String fileName) {
            CommonChooseDialog commonChooseDialog = new CommonChooseDialog(context, new String[]{"保存到手机"});
            commonChooseDialog.show();
            commonChooseDialog.setOnItemListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    realSaveFileToSdcard(context, originFilePath, fileName);
                }
            });
        }
    }
}
