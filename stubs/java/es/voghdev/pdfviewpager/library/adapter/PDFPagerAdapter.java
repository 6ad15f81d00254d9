// Stand-in for PdfViewPager (es.voghdev.pdfviewpager, not served here): pages of a local PDF rendered with PdfRenderer.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/**
 * One page per item, each drawn into a bitmap as wide as the screen. A relative path is taken
 * inside the cache dir, where RemotePDFViewPager saves its downloads.
 */
public class PDFPagerAdapter extends PagerAdapter {

    private final Context context;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    public PDFPagerAdapter(Context context, String path) {
        this.context = context;
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(context.getCacheDir(), path);
        }
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException | LinkageError e) {
            // PdfRenderer needs the platform's PDF library; where it is missing (a host run) the
            // pager shows no pages.
            e.printStackTrace();
            close();
        }
    }

    @Override
    public int getCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PdfRenderer.Page page = renderer.openPage(position);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void close() {
        try {
            if (renderer != null) {
                renderer.close();
                renderer = null;
            }
            if (descriptor != null) {
                descriptor.close();
                descriptor = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
