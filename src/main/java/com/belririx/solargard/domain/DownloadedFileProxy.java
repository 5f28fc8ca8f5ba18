/*
 * Stores downloaded library documents under the app's private files directory and keeps one DAO
 * record per document, holding its file path and an optional preview image path. saveFile streams
 * the download to disk. For PDFs on API 21 and later it then renders the first page to a JPEG in a
 * separate images directory; other documents use their own path as the image path. Id lookups go
 * through the DAO and throw FileNotFoundException when no record exists. Both write paths call
 * ensureInside, which rejects any target whose canonical path lies outside its storage directory.
 */
package com.belririx.solargard.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.belririx.solargard.domain.dao.DownloadedLibraryFileDao;
import com.belririx.solargard.domain.vo.DocumentType;
import com.belririx.solargard.domain.vo.DownloadedLibraryFile;
import com.belririx.solargard.domain.vo.LibraryFile;
import com.belririx.solargard.model.Proxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class DownloadedFileProxy extends Proxy {
    public final static String NAME = "proxy.downloaded.file";

    /**
     * new File(parent, child) still resolves these separator-led paths beneath
     * Context.getFilesDir().
     */
    private final static String FILES_DIR = File.separator + "library" + File.separator + "files";
    private final static String IMAGES_DIR = File.separator + "library" + File.separator + "images";

    private DownloadedLibraryFileDao mFileDao;

    private Context mContext;

    public DownloadedFileProxy(Context context) {
        super(NAME);
        mFileDao = new DownloadedLibraryFileDao();
        mContext = context;
    }

    @Nullable
    public DownloadedLibraryFile getDownloadedLibraryFile(long id){
        List<DownloadedLibraryFile> files = mFileDao.getDataSafe(id);
        return files.isEmpty() ? null : files.get(0);
    }

    public List<Long> getDownloadedFileIds(){
        return mFileDao.getDownloadedFilesIds();
    }

    /**
     * The directory is created first so getFreeSpace queries an existing path, since java.io.File
     * reports 0 for a path that does not exist.
     */
    public long getAvailableStorageSpace(){
        File dir = getFilesStorageDir();
        dir.mkdirs();
        return dir.getFreeSpace();
    }

    @NonNull
    private File getFilesStorageDir() {
        return new File(mContext.getFilesDir(), FILES_DIR);
    }

    @NonNull
    private File getImagesStorageDir() {
        return new File(mContext.getFilesDir(), IMAGES_DIR);
    }

    /**
     * Checks only for a DAO record; whether the file is still on disk is not checked.
     */
    public boolean hasFile(Long fileId) {
        List<DownloadedLibraryFile> files = mFileDao.getDataSafe(fileId);
        return !files.isEmpty();
    }

    /**
     * Turns an IOException from saveFile into false; other exceptions still propagate, and
     * saveFile closes the input stream either way.
     */
    public boolean saveFileSafe(InputStream is, LibraryFile libraryFile) {
        try {
            saveFile(is, libraryFile);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Both paths are read before the record is deleted because the lookups need it. With no
     * record, the FileNotFoundException is printed and nothing is removed. For non-PDF files the
     * image path equals the file path, so the second delete finds nothing left.
     */
    public void delete(Long fileId) {
        try {
            String filePath = getDownloadedFilePath(fileId);
            String imagePath = getImagePathFor(fileId);
            mFileDao.deleteDataSafe(fileId);
            File file = new File(filePath);
            file.delete();
            if (imagePath != null) {
                file = new File(imagePath);
                file.delete();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public File saveFile(InputStream is, LibraryFile libraryFile) throws IOException {
        OutputStream os = null;
        // Example: name "Guide.v2.pdf" with type "pdf" gives
        // <filesDir>/library/files/Guide.v2.pdf, and name "brochure" with type "PDF" gives
        // brochure.PDF.
        String filePath = getFilesStorageDir().getAbsolutePath() + File.separator + removeExtension(libraryFile.getName()) + "." + libraryFile.getDocumentType();
        File file = new File(filePath);
        // The canonical-path check runs before any directory is created or any file is touched.
        ensureInside(getFilesStorageDir(), file);
        // mkdirs creates the whole path, including a last directory named like the file. The next
        // line removes that empty directory, or an older file, and leaves the parent directories
        // for the FileOutputStream.
        file.mkdirs();
        if (file.exists()) file.delete();
        try {
            byte[] buffer = new byte[4096];
            os = new FileOutputStream(file);
            // Copies in 4096-byte chunks until read returns -1.
            while (true) {
                int len = is.read(buffer);
                if (len == -1) break;
                os.write(buffer, 0, len);
            }
            os.flush();
            DownloadedLibraryFile downloadedFile = new DownloadedLibraryFile();
            downloadedFile.setId(libraryFile.getId());
            downloadedFile.setPath(file.getAbsolutePath());
            // The type is upper-cased before the comparison, so "pdf" and "Pdf" both match
            // DocumentType.PDF. Below Lollipop a PDF gets no image path.
            if(DocumentType.PDF.name().equals(libraryFile.getDocumentType().toUpperCase())){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String imagePath = savePdfAsImage(Uri.fromFile(file), libraryFile);
                    if(imagePath != null) downloadedFile.setImagePath(imagePath);
                }
            }
            else {
                downloadedFile.setImagePath(filePath);
            }
            // The record is written only after the whole stream has been copied and, for PDFs, the
            // preview attempt has finished.
            mFileDao.saveOrUpdateSafe(downloadedFile);
        }finally {
            // The caller's input stream is closed here too, so it cannot be reused after this
            // call.
            if (is != null)
                is.close();
            if (os != null)
                os.close();
        }
        return file;
    }

    /**
     * Renders only page 0 at the page's own size and writes it as a JPEG at quality 100. Returns
     * the image path, or null when the descriptor is null or any IOException occurs. Page,
     * renderer, descriptor and stream are closed in finally in that order.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private String savePdfAsImage(Uri pdfUri, LibraryFile file) {
        ParcelFileDescriptor descriptor = null;
        PdfRenderer renderer = null;
        PdfRenderer.Page page = null;
        FileOutputStream out = null;
        String imagePath = null;
        try {
            descriptor = mContext.getContentResolver().openFileDescriptor(pdfUri, "r");
            if(descriptor != null) {
                renderer = new PdfRenderer(descriptor);
                page = renderer.openPage(0);
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The white fill comes first so areas the page leaves transparent come out white
                // in the JPEG, which has no alpha channel.
                canvas.drawColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // Example: "Manual.pdf" maps to <filesDir>/library/images/Manual.jpg. Names that
                // differ only in extension share one image path.
                imagePath = getImageFilePath(file.getName());
                File newFile = new File(imagePath);
                ensureInside(getImagesStorageDir(), newFile);
                newFile.mkdirs();
                if (newFile.exists()) newFile.delete();
                out = new FileOutputStream(newFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            }
        }catch (IOException e){
            e.printStackTrace();
            // Cleared so that a failure after the path was computed does not return a path to an
            // image that was never written.
            imagePath = null;
        } finally {
            if (page != null){
                page.close();
            }
            if (renderer != null){
                renderer.close();
            }
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e) {
                }
            }
            if (out != null){
                try {
                    out.close();
                } catch (IOException e){}
            }
        }
        return imagePath;
    }

    @NonNull
    private String getImageFilePath(String libraryFileName) {
        return getImagesStorageDir().getAbsolutePath() + File.separator + removeExtension(libraryFileName) + ".jpg";
    }

    /**
     * Returns null only when the stored path is null; a missing record throws instead.
     */
    @Nullable
    public File getDownloadedFile(long fileId) throws FileNotFoundException {
        String filePath = getDownloadedFilePath(fileId);
        return (filePath != null) ? new File(filePath) : null;
    }

    @Nullable
    public String getDownloadedFilePath(long libraryFileId) throws FileNotFoundException {
        List<DownloadedLibraryFile> files = mFileDao.getDataSafe(libraryFileId);
        if (files.isEmpty()) throw new FileNotFoundException("Fail to find document file with id " + libraryFileId);
        return files.get(0).getPath();
    }

    @Nullable
    public File getImageFor(Long libraryFileId) throws FileNotFoundException {
        String path = getImagePathFor(libraryFileId);
        return path != null ? new File(path) : null;
    }

    /**
     * Returns null when a record has no image path, for example a PDF whose preview could not be
     * rendered.
     */
    @Nullable
    public String getImagePathFor(Long libraryFileId) throws FileNotFoundException {
        List<DownloadedLibraryFile> files = mFileDao.getDataSafe(libraryFileId);
        if (files.isEmpty()) throw new FileNotFoundException("Fail to find document file with id " + libraryFileId);
        return files.get(0).getImagePath();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The added separator
     * stops a sibling such as ".../files2" from passing the prefix test. Example: a name "../x"
     * resolves to .../library/x and is rejected.
     */
    private static void ensureInside(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.startsWith(dirPath + File.separator)) {
            throw new IOException("File path is outside of " + dirPath);
        }
    }

    /**
     * Cuts at the last dot only when its index is above 0. So "a.b.pdf" becomes "a.b", ".hidden"
     * stays whole, and a name with no dot comes back unchanged.
     */
    private String removeExtension(String s) {
        int lastSeparatorIndex = s.lastIndexOf(".");
        if (lastSeparatorIndex > 0) {
            return s.substring(0, lastSeparatorIndex);
        } else return s;
    }
}
