package galtenix.org.hrmselfservice.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import galtenix.org.hrmselfservice.R;
import galtenix.org.hrmselfservice.models.LoanCategoryData;

/**
 * The loan categories to pick from, one row each with its interest rate, in the order given. A
 * list that has not arrived yet (null) shows no rows.
 */
public class LoanCategoryAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<LoanCategoryData> categories;

    public LoanCategoryAdapter(Activity activity, ArrayList<LoanCategoryData> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_loan_category, parent, false);
        LoanCategoryData category = categories.get(position);
        ((TextView) row.findViewById(R.id.tv_loan_category)).setText(category.getLoan_category());
        ((TextView) row.findViewById(R.id.tv_interest_rate)).setText(category.getInterest_rate() + "%");
        return row;
    }
}
