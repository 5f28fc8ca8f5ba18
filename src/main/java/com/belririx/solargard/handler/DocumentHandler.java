/*
 * Downloads library documents into local storage through DownloadedFileProxy. In-flight downloads
 * are tracked by file id so they can be queried or cancelled. A caller gets a DownloadTask, sets
 * the required completion listener and an optional failure listener, then calls start. start
 * enqueues the request and records the call in mDownloads. Every callback path removes that entry
 * before reporting, and a body is written only when the reported free space exceeds its content
 * length.
 */
package com.belririx.solargard.handler;

import android.net.Uri;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belririx.solargard.domain.DownloadedFileProxy;
import com.belririx.solargard.domain.vo.LibraryFile;
import com.belririx.solargard.exception.FileTooLargeException;
import com.belririx.solargard.networking.document.DocumentApiService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocumentHandler {
	@NonNull
	private DownloadedFileProxy mFileProxy;
	@NonNull
	private DocumentApiService mApiServices;
	/**
	 * Holds one pending call per file id. A second start for the same id replaces the stored call,
	 * so cancelDownloadFor then reaches only the latest one.
	 */
	private LongSparseArray<Call<ResponseBody>> mDownloads = new LongSparseArray<>();

	public DocumentHandler(@NonNull DownloadedFileProxy fileProxy,
						   @NonNull DocumentApiService apiServices) {
		mFileProxy = fileProxy;
		mApiServices = apiServices;
	}

	public boolean hasDocumentFor(LibraryFile file) {
		return mFileProxy.hasFile(file.getId());
	}

	public DownloadTask downloadDocumentFor(LibraryFile file) {
		return new DownloadTask(file);
	}

	/**
	 * The entry is removed at once. Retrofit then reports the cancel to the task's onFailure,
	 * which removes the missing key again and passes the cancellation to the failure listener.
	 */
	public void cancelDownloadFor(LibraryFile file) {
		Long key = file.getId();
		Call<ResponseBody> call = mDownloads.get(key);
		if (call != null) {
			call.cancel();
			mDownloads.remove(key);
		}
	}

	public void deleteDocumentFor(LibraryFile file) {
		mFileProxy.delete(file.getId());
	}

	public boolean isDownloading(LibraryFile file) {
		return (mDownloads.get(file.getId()) != null);
	}

	/**
	 * Returns null when the proxy throws FileNotFoundException. The stack trace is printed and the
	 * exception is not rethrown.
	 */
	@Nullable
	public Uri getDownloadedFile(long id) {
		try {
			File file = mFileProxy.getDownloadedFile(id);
			return Uri.fromFile(file);
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		}
		return null;
	}

	/**
	 * Null both when the proxy has no image for the id and when it throws FileNotFoundException.
	 */
	@Nullable
	public Uri getImageFor(Long id) {
		try {
			File image = mFileProxy.getImageFor(id);
			return (image != null) ? Uri.fromFile(image) : null;
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		}
		return null;
	}

	public interface CompleteListener {
		void onComplete(File completeFile);
	}

	public interface FailureListener {
		void onFailure(Throwable t);
	}

	public class DownloadTask {
		private LibraryFile mFile;
		private CompleteListener mCompleteListener = null;
		private FailureListener mFailureListener = null;

		private DownloadTask(LibraryFile file) {
			mFile = file;
			mCompleteListener = null;
			mFailureListener = null;
		}

		public DownloadTask onComplete(@NonNull CompleteListener completeListener) {
			mCompleteListener = completeListener;
			return this;
		}

		public DownloadTask onFailure(FailureListener failureListener) {
			mFailureListener = failureListener;
			return this;
		}

		/**
		 * Both checks run before any request is made, so a task without a completion listener
		 * fails at once with IllegalArgumentException. mFile is null only when downloadDocumentFor
		 * was given null.
		 */
		public void start() {
			if (mFile == null) {
				throw new IllegalArgumentException("LibraryFile must be specified");
			}
			if (mCompleteListener == null) {
				throw new IllegalArgumentException("DownloadCompleteListener must be provided");
			}
			Call<ResponseBody> call = mApiServices.downloadDocument(mFile.getFile());
			mDownloads.put(mFile.getId(), call);
			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					mDownloads.remove(mFile.getId());
					if (!response.isSuccessful()) {
						// An unsuccessful status goes through the same onFailure path, so the
						// failure listener gets an IOException holding the HTTP reason phrase, and
						// the map entry is removed a second time.
						onFailure(call, new IOException(response.message()));
					} else {
						long availableSpace = mFileProxy.getAvailableStorageSpace();
						ResponseBody body = response.body();
						long fileSize = body.contentLength();
						// Equal sizes are refused: with 1000 bytes free and a content length of
						// 1000, the download fails. An unknown length, reported by OkHttp as -1,
						// passes whenever the reported free space is zero or more.
						if (availableSpace <= fileSize) {
							onFailure(call, new FileTooLargeException(mFile, availableSpace));
						} else {
							try {
								// Errors while writing the stream go to the failure listener, and
								// the completion listener is then not called.
								File file = mFileProxy.saveFile(body.byteStream(), mFile);
								if (mCompleteListener != null) mCompleteListener.onComplete(file);
							} catch (IOException ioe) {
								onFailure(call, ioe);
							}
						}
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					mDownloads.remove(mFile.getId());
					if (mFailureListener != null) mFailureListener.onFailure(t);
				}
			});
		}
	}

}
