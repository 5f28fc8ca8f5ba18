/*
 * Hosts the document library list as the View side of the contract. The presenter must be set
 * through setPresenter before onViewCreated, because that is where the adapter is created with it
 * and start is called. Without a presenter, no adapter is set and the view-less button and filter
 * calls do nothing. Filter calls from outside pass straight to the presenter, which re-reads the
 * repository and calls back here to refresh the adapter and the empty state. A view-less request
 * is reported to the registered ViewLessListener.
 */
package com.belririx.solargard.ui.library.document;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.DownloadedFileProxy;
import com.belririx.solargard.domain.vo.DocumentType;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.fragment.BaseFragment;
import com.belririx.solargard.utils.IntentHelper;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.io.FileNotFoundException;

public class LibraryDocumentsFragment extends BaseFragment implements DocumentsContract.View {

    private static final String TAG = "LibraryDocumentsFragment";

    private RecyclerView mRecyclerView;
    private TextView mTitleText;
    private View mViewLessBtn;

    /**
     * Every use of the presenter in this class checks it for null first.
     */
    @Nullable
    private DocumentsContract.Presenter mPresenter;
    private ViewLessListener mViewLessListener;

    public static LibraryDocumentsFragment newInstance() {
        // The arguments bundle is empty, and nothing in this class reads from it.
        Bundle args = new Bundle();

        LibraryDocumentsFragment fragment = new LibraryDocumentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface ViewLessListener {
        void onViewLess();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_documents, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleText = findViewById(R.id.txtType);
        mRecyclerView = findViewById(R.id.recyclerView);

        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(ContextCompat.getColor(getContext(), R.color.lightNavy_light))
                .showLastDivider()
                .build());

        if (mPresenter != null) {
            // The adapter shares the presenter, so rows are read and acted on through the same
            // instance that receives the filters.
            mRecyclerView.setAdapter(new DocumentsAdapter(mPresenter));
        }

        mViewLessBtn = findViewById(R.id.btnViewLess);
        mViewLessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter != null) {
                    mPresenter.viewLess();
                }
            }
        });

        if (mPresenter != null) {
            // start runs last because it calls setTitle and setViewLessVisible, which need the
            // views looked up above.
            mPresenter.start();
        }
    }

    @Override
    public boolean isActive() {
        // The presenter calls this before each callback that touches the fragment's views.
        return isAdded();
    }

    @Override
    public void setPresenter(@Nullable DocumentsContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    @Override
    public void setViewLessVisible(boolean visible) {
        if (visible) {
            mViewLessBtn.setVisibility(View.VISIBLE);
        } else {
            mViewLessBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDocumentList() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // There is no adapter when no presenter was present at onViewCreated, and in that case a
        // refresh does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setEmpty(boolean empty) {
        // The empty text view is looked up again on every call rather than cached.
        View emptyText = findViewById(R.id.txtEmpty);
        if (empty) {
            emptyText.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDocument(Long docId) {
        // The downloaded-file proxy is fetched from the shared Model by its key. A
        // FileNotFoundException is only printed, so tapping a row whose file cannot be found shows
        // nothing to the user.
        DownloadedFileProxy proxy = (DownloadedFileProxy) Model.INSTANCE.getProxy("proxy.downloaded.file");

        try {
            File file = proxy.getDownloadedFile(docId);
            IntentHelper.viewFile(getContext(), file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        mViewLessListener.onViewLess();
    }

    @Override
    public void showNotEnoughSpaceDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.not_enough_space_title)
                .setMessage(R.string.not_enough_space_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();

        dialog.show();
    }

    @Override
    public void setNameFilter(String name) {
        // The filter is forwarded only when a presenter is set and is otherwise dropped.
        if (mPresenter != null) {
            mPresenter.setNameFilter(name);
        }
    }

    @Override
    public void setDownloadedOnly(boolean downloaded) {
        if (mPresenter != null) {
            mPresenter.setDownloadedOnly(downloaded);
        }
    }

    @Override
    public void setDocumentTypeFilter(DocumentType documentType) {
        if (mPresenter != null) {
            mPresenter.setDocumentTypeFilter(documentType);
        }
    }

    public void setViewLessListener(ViewLessListener viewLessListener) {
        this.mViewLessListener = viewLessListener;
    }
}
