package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.BannerItem;

import app.config.AppConfig;
import app.ui.holder.CategoryImageViewHolder;

import java.util.ArrayList;

/**
 * Grid of image categories from BannerItem. Each tile shows a title over a thumbnail drawn at half
 * opacity.
 */
public class ImageCategoryAdapter extends RecyclerView.Adapter<CategoryImageViewHolder> {
    private ArrayList<BannerItem> items;
    private Context context;
    private Typeface titleTypeface;
    private c.d.a.b.d_2 imageLoader;
    private c.d.a.b.c_2 displayOptions;
    /**
     * The inflater comes from the constructor's context, not the parent's context, for every
     * holder.
     */
    private LayoutInflater inflater;

    public ImageCategoryAdapter(ArrayList<BannerItem> items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = c.d.a.b.d_2.h();
        c.d.a.b.c_2.b_2 builder = new c.d.a.b.c_2.b_2();
        builder.w(true);
        builder.A(c.d.a.b.j.d_2.EXACTLY);
        builder.t(Bitmap.Config.RGB_565);
        builder.z(new c.d.a.b.l.b_2(AppConfig.DISPLAYER_DURATION));
        // Unlike the other adapters, this one does not call builder.y(true).
        displayOptions = builder.u();
        Typeface containerType = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        titleTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
    }

    @Override
    public CategoryImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.image_category_item, viewGroup, false);
        CategoryImageViewHolder viewHolder = new CategoryImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CategoryImageViewHolder holder, int position) {
        holder.titleText.setText(items.get(position).getTitle());
        holder.titleText.setTypeface(titleTypeface);
        String imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.IMAGE_CATEGORY_PATH + items.get(position).getImage();
        // Alpha is set before loading and applies to whichever loader fills the view, so images
        // always appear at 50% opacity.
        holder.thumbImage.setAlpha(0.5f);
        if (imageUrl.contains(".gif")) {
            // GIFs get no placeholder here, unlike the category and PDF adapters.
            c.a.a.f_2<String> myRequest = c.a.a.g_2.t(context).q(imageUrl).H();
            myRequest.B();
            myRequest.m(holder.thumbImage);
        } else {
            imageLoader.d(imageUrl, holder.thumbImage, displayOptions, new c.d.a.b.o.a_2() {
                @Override
                public void a(String imageUri, View view) {

                }

                @Override
                public void c(String imageUri, View view, c.d.a.b.j.b_2 failReason) {

                }

                @Override
                public void b(String imageUri, View view, Bitmap loadedImage) {
                    // Only a successful load sets CENTER_CROP, so a failed load leaves whatever
                    // the holder had before.
                    holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.thumbImage.setImageBitmap(loadedImage);
                }

                @Override
                public void d(String imageUri, View view) {

                }
            }, new c.d.a.b.o.b_2() {
                @Override
                public void a(String imageUri, View view, int current, int total) {

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
