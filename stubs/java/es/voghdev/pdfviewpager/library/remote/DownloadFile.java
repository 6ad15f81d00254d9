// Stand-in for PdfViewPager (es.voghdev.pdfviewpager, not served here): the download callbacks.
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    /** Called on the main thread. */
    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
