/*
 * Lists the user's purchases and lets rows be removed one at a time. On creation and on each tap
 * of the query button, the activity chains three BillingFacade queries: consumable, then
 * non-consumable, then subscriptions. It merges their results into one list that it shares by
 * reference with PurchaseAdapter, and only the last step of the chain tells the RecyclerView about
 * the new rows. Each row's button calls BillingFacade.queryPrice with the purchase token and drops
 * the row on success, and an adapter-wide flag allows one such call at a time.
 */
package com.draletro.paper.lib.ui.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.paper.lib.billing.core.anno.ProductType;
import com.draletro.paper.lib.billing.core.info.BillingEasyResult;
import com.draletro.paper.lib.billing.core.info.ProductConfig;
import com.draletro.paper.lib.billing.core.info.ProductInfo;
import com.draletro.paper.lib.billing.core.info.PurchaseInfo;
import com.draletro.paper.lib.billing.core.listener.EasyCallBack;
import com.draletro.paper.lib.billing.BillingFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import util.ToastUtil;

public class IEyewindBillingActivity extends AppCompatActivity {
    /**
     * Backing list read directly by the adapter, so each change here needs a matching notify call;
     * the merge below keeps each purchase token in it at most once.
     */
    private final List<PurchaseInfo> purchases = new ArrayList<>();

    private final PurchaseAdapter adapter = new PurchaseAdapter(purchases);

    // 依次查询消耗型、非消耗型和订阅订单，全部查询完后刷新列表
    private void queryPurchases(@ProductType String productType) {
        BillingFacade.queryPurchasesWithCallback(productType, new EasyCallBack<List<PurchaseInfo>>() {
            @Override
            public void callback(@NonNull BillingEasyResult result, @NonNull List<PurchaseInfo> purchases) {
                // The merge and the next query step run on the UI thread, which is the thread
                // RecyclerView reads the list from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed query adds nothing but does not stop the chain, because the
                        // switch below runs either way and the later types still load.
                        if (result.isSuccess) {
                            for (PurchaseInfo purchase : purchases) {
                                // Purchases are matched by token, and a token already in the list
                                // is skipped. Example: consumable returns A and B, non-consumable
                                // returns B, and subscriptions return C, so the list ends as A, B,
                                // C.
                                if (IEyewindBillingActivity.this.purchases.isEmpty()) {
                                    IEyewindBillingActivity.this.purchases.add(purchase);
                                } else {
                                    boolean exists = false;
                                    for (PurchaseInfo info : IEyewindBillingActivity.this.purchases) {
                                        if (info.getPurchaseToken().equals(purchase.getPurchaseToken())) {
                                            exists = true;
                                            break;
                                        }
                                    }
                                    if (!exists)
                                        IEyewindBillingActivity.this.purchases.add(purchase);
                                }
                            }
                        }
                        // Each step starts the next query from inside its own callback, so the
                        // three types are fetched strictly one after another.
                        switch (productType) {
                            case "inapp-consumable":
                                queryPurchases("inapp-non-consumable");
                                break;
                            case "inapp-non-consumable":
                                queryPurchases("subs");
                                break;
                            case "subs":
                                // Rows are announced once, after the subscription step, as a
                                // single insert from 0 because the list was empty when the chain
                                // began; in the example above that is 3 rows.
                                if (IEyewindBillingActivity.this.purchases.size() > 0) {
                                    adapter.notifyItemRangeInserted(0, IEyewindBillingActivity.this.purchases.size());
                                } else {
                                    ToastUtil.show("未查询到有效订单");
                                }
                                break;
                        }
                    }
                });
            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.eyewind_billing_activity_layout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tvQuery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read before clearing so the removal notice covers exactly the rows
                // the RecyclerView still shows; otherwise the view's count would fall out of step
                // with the list.
                int oldCount = purchases.size();
                purchases.clear();

                adapter.notifyItemRangeRemoved(0, oldCount);
                queryPurchases("inapp-consumable");
            }
        });
        findViewById(R.id.ivBlack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        queryPurchases("inapp-consumable");
    }

    /**
     * Static, so it holds no reference to the activity and sees only the purchase list it is
     * given.
     */
    private static class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.PurchaseViewHolder> {
        private final List<PurchaseInfo> purchases;

        /**
         * Set while a queryPrice call is pending and shared by every row, so a tap on any row is
         * ignored until that callback arrives.
         */
        private boolean consuming = false;

        public PurchaseAdapter(List<PurchaseInfo> purchases) {
            this.purchases = purchases;
        }

        @Override
        public void onBindViewHolder(@NonNull PurchaseViewHolder holder, int position) {
            PurchaseInfo purchaseInfo = purchases.get(position);
            // Only the first product of the purchase is shown, so getProductList must not be empty
            // here.
            ProductConfig productConfig = purchaseInfo.getProductList().get(0);
            ProductInfo productInfo = purchaseInfo.getProductInfo(productConfig.getCode());
            // When product details are found, the row shows their code and description; otherwise
            // it falls back to the configured code with a blank description.
            if (productInfo != null) {
                holder.titleView.setText(productInfo.getCode());
                holder.descView.setText(productInfo.getDesc());
            } else {
                holder.titleView.setText(productConfig.getCode());
                holder.descView.setText("");
            }
            if (Objects.equals(productConfig.getType(), "subs")) {
                // Subscriptions get no button, and INVISIBLE rather than GONE keeps the button's
                // space so rows line up.
                holder.consumeButton.setVisibility(View.INVISIBLE);
            } else {
                holder.consumeButton.setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public PurchaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eyewind_billing_activity_item_layout, parent, false);
            PurchaseViewHolder holder = new PurchaseViewHolder(itemView);
            return holder;
        }

        @Override
        public int getItemCount() {
            return purchases.size();
        }

        private class PurchaseViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView descView;
            public TextView consumeButton;

            public PurchaseViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvSku);
                descView = itemView.findViewById(R.id.tvDesc);
                consumeButton = itemView.findViewById(R.id.tvConsume);
                consumeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (consuming) {
                            return;
                        }
                        consuming = true;
                        // The position is read at tap time and reused in the callback, which
                        // removes that index from both the list and the view.
                        int position = getAdapterPosition();
                        BillingFacade.queryPrice(purchases.get(position).getPurchaseToken(), new EasyCallBack<String>() {
                            @Override
                            public void callback(@NonNull BillingEasyResult result, @NonNull String data) {
                                // On failure the row stays, and either way the flag is cleared so
                                // the next tap goes through.
                                if (result.isSuccess) {
                                    purchases.remove(position);
                                    notifyItemRemoved(position);
                                    ToastUtil.show("Consume Success!");
                                }
                                consuming = false;
                            }
                        });
                    }
                });
            }
        }
    }
}
