/*
 * Lists the strings of the questions array resource as numbered rows, each item_question row
 * showing "N." and the question text with a semicolon added. The array is read once in the
 * constructor, so the count and items stay the same for the adapter's lifetime. getView reuses
 * recycled rows through a Holder kept in the row's tag.
 */
package com.belririx.solargard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;

public class QuestionAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private String[] mQuestions;

    public QuestionAdapter(Context context) {
        super();

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mQuestions = context.getResources().getStringArray(R.array.questions);
    }


    @Override
    public int getCount() {
        return mQuestions.length;
    }

    @Override
    public String getItem(int position) {
        return mQuestions[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_question, parent, false);
            holder = new Holder();
            convertView.setTag(holder);

            holder.txtNumber = ((TextView) convertView.findViewById(R.id.txtNumber));
            holder.txtQuestion = ((TextView) convertView.findViewById(R.id.txtQuestion));
        }
        else {
            // A recycled row already carries the Holder stored when it was first inflated, so the
            // view lookups are not repeated.
            holder = (Holder) convertView.getTag();
        }

        // Positions are zero-based, so position 0 shows "1." and position 4 shows "5.".
        holder.txtNumber.setText(String.valueOf(position + 1) + ".");

        String question = getItem(position) + ";";
        holder.txtQuestion.setText(question);

        return convertView;
    }

    private static class Holder {
        TextView txtNumber, txtQuestion;
    }
}
