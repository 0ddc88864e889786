/*
 * Shows five fixed app languages as radio buttons in a RecyclerView and tracks which one the user
 * picks. The constructor builds the list and reads the current code from SessionHelper.
 * onBindViewHolder hides each language that Utils reports as missing on the device and checks the
 * row whose code matches selectedLanguageCode. A click stores that row's code and rebinds every
 * row, so only one button stays checked. getSelectedLanguageCode returns that choice; nothing here
 * saves it.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.models.AppLanguageItem;

import java.util.ArrayList;

public class AppLanguageAdapter extends RecyclerView.Adapter<AppLanguageAdapter.LanguageHolder>
{
    /**
     * Starts as the stored app language and changes on each click; callers read it through
     * getSelectedLanguageCode.
     */
    private String                  selectedLanguageCode;
    private Context                 mContext;
    private ArrayList<AppLanguageItem> alLanguage;

    public AppLanguageAdapter(Context context)
    {
        mContext    = context;

        SessionHelper   sessionHelper = new SessionHelper(context);

        alLanguage  = new ArrayList<>();

        alLanguage.add(new AppLanguageItem("English","en"));
        alLanguage.add(new AppLanguageItem("हिंदी",  "hi"));
        alLanguage.add(new AppLanguageItem("ગુજરાતી","gu"));
        alLanguage.add(new AppLanguageItem("Spanish","es"));
        alLanguage.add(new AppLanguageItem("Arabic", "ar"));

        selectedLanguageCode = sessionHelper.getAppLanguage();
    }

    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lay_app_language,parent,false);
        return new LanguageHolder(view);
    }

    @Override
    public void onBindViewHolder(LanguageHolder holder, int position)
    {
        // The holder's current adapter position is read here, not the position argument.
        final AppLanguageItem item = alLanguage.get(holder.getAdapterPosition());

        if (Utils.isLanguageAvailableInMobile(item.getLanguageCode()))
        {
            // A recycled holder may come from a hidden row.
            holder.rbLanguage.setVisibility(View.VISIBLE);
            holder.rbLanguage.setText(item.getLanguageName());

            // Both branches are needed because a reused button may still be checked from an
            // earlier row.
            if (item.getLanguageCode().equals(selectedLanguageCode))
                holder.rbLanguage.setChecked(true);
            else
                holder.rbLanguage.setChecked(false);

            holder.rbLanguage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    selectedLanguageCode = item.getLanguageCode();
                    // The buttons sit in separate rows, so rebinding every row is what unchecks
                    // the button that was chosen before.
                    notifyDataSetChanged();
                }
            });
        }
        else
            holder.rbLanguage.setVisibility(View.GONE);
    }

    public String getSelectedLanguageCode()
    {
        return selectedLanguageCode;
    }

    @Override
    public int getItemCount()
    {
        return alLanguage.size();
    }

    static class LanguageHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.rb_language)
        AppCompatRadioButton rbLanguage;

        public LanguageHolder(View itemView)
        {
            super(itemView);
            // ButterKnife fills rbLanguage from the view with the id given in @BindView.
            ButterKnife.bind(this,itemView);
        }
    }
}
