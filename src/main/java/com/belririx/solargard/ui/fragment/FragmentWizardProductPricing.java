/*
 * Shows a list of prebuilt price views, handed in through setPriceViews, inside layoutHolder. A
 * background AsyncTask posts one view every 20 ms to the UI thread, so the rows appear one after
 * another. setPriceViews must be called before onActivityCreated starts the task; if the list is
 * still null, nothing is added. The task is cancelled when the view is destroyed, and pausing sets
 * the pricing flag.
 */
package com.belririx.solargard.ui.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;

import java.util.List;

public class FragmentWizardProductPricing extends BaseFragment
{
    private List<View> listOfViews;


    private AsyncTask<Void, Void, Void> task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.view_product_pricing_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onPause()
    { 
    	super.onPause();
    	Settings.setPricingSettingOpened(true);
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // cancel(true) interrupts the sleep. The loop checks isCancelled only after each post, so
        // at most one more view is posted after cancelling.
        task.cancel(true);
    }

    private void initView()
    {
        // This is captured as final so the UI runnables can add views to it after initView
        // returns.
        final LinearLayout layoutHolder = (LinearLayout) findViewById(R.id.layoutHolder);

        task = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                if (listOfViews == null)
                {
                    return null;
                }
                
                for (final View view : listOfViews)
                {
                    try
                    {
                        // The 20 ms pause gives a visible gap between rows. An interrupt is only
                        // logged, and the loop goes on to the cancel check.
                        Thread.sleep(20);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    final Activity activity = getActivity();
                    // A null activity means the fragment is detached, so the loop stops without
                    // posting.
                    if (activity == null)
                    {
                        break;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            // A view can have only one parent. If a view is still attached from an
                            // earlier pass, emptying its old parent (cast to LinearLayout) lets
                            // addView succeed, though any sibling rows are removed too.
                            ViewParent parent = view.getParent();
                            if (parent != null)
                            {
                                ((LinearLayout) parent).removeAllViews();
                            }
                            layoutHolder.addView(view);
                        }
                    });

                    if(isCancelled())
                    {
                        break;
                    }
                }
                return null;
            }
        };

        task.execute();
    }

    /**
     * The list is only read when the task runs, so it must be set before onActivityCreated.
     */
    public void setPriceViews(List<View> listOfViews)
    {
        this.listOfViews = listOfViews;
    }
}
