/*
 * Writes the preview items into a PDF off the main thread through CutMapPdfGenerator, using the
 * application context and the file name given at construction. It then hands the resulting path
 * string to a weakly held listener on the main thread. Only the first list passed to execute is
 * used, and a listener that has been collected gets no callback.
 */
package com.belririx.solargard.ui.feature.cutmap.preview;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.belririx.solargard.App;
import com.belririx.solargard.domain.pdf.CutMapPdfGenerator;
import com.belririx.solargard.domain.vo.CutMapDataItem;

import java.lang.ref.WeakReference;
import java.util.List;

class PdfGeneratorTask extends AsyncTask<List<CutMapDataItem>, Void, String> {
    @NonNull
    private String mFileName;
    @NonNull
    private WeakReference<OnPdfGeneratedListener> mListener;

    interface OnPdfGeneratedListener {
        void onPdfGenerated(String path);
    }

    PdfGeneratorTask(@NonNull String fileName, @NonNull OnPdfGeneratedListener listener) {
        mFileName = fileName;
        this.mListener = new WeakReference<>(listener);
    }

    @Override
    @SafeVarargs
    protected final String doInBackground(List<CutMapDataItem>... params) {
        return new CutMapPdfGenerator(App.getContext()).generatePdf(mFileName, params[0]);
    }

    @Override
    protected void onPostExecute(String path) {
        OnPdfGeneratedListener listener = mListener.get();
        if (listener != null) {
            listener.onPdfGenerated(path);
        }
    }
}
