/*
 * Binds Client objects to client_row views in a RecyclerView, filling in the name, contact email
 * and getRfc value. A client with a non-empty image string gets that image loaded by Picasso, and
 * any other client gets a MaterialLetterIcon coloured from the R.array.colors palette. Tapping a
 * row makes the hosting MainActivity set its title and action icon, then shows an
 * EditClientFragment built from the client serialized by Constants.GSON. The context has to be a
 * MainActivity, because the click handler casts it to one. setItems replaces the list and redraws
 * every row.
 */
package mx.com.renrorel.span.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.android.EditClientFragment;
import mx.com.renrorel.span.android.MainActivity;
import mx.com.renrorel.span.models.clients.Client;
import mx.com.renrorel.span.utils.Constants;
import mx.com.renrorel.span.utils.Utils;

/**
 * Shows clients as client_row items. Tapping a row opens EditClientFragment with that
 * client passed as a JSON string.
 */
public class ClientsAdapter extends RecyclerView.Adapter<ClientsAdapter.ViewHolder> {

    private ArrayList<Client> clients;
    private Context mContext;
    /**
     * The palette is read once in the constructor and indexed with
     * Constants.RANDOM.nextInt(length), which gives 0 to length-1. An empty array would make
     * nextInt throw.
     */
    private int[] mMaterialColors;

    /**
     * Caches the five row views, so a bind only sets values and does not search the row again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView row_name;
        private TextView row_email;
        private TextView row_rfc;
        private ImageView row_thumbnail;
        private MaterialLetterIcon row_letter_icon;

        public ViewHolder(View view) {
            super(view);
            row_name = view.findViewById(R.id.row_name);
            row_email = view.findViewById(R.id.row_email);
            row_rfc = view.findViewById(R.id.row_rfc);
            row_thumbnail = view.findViewById(R.id.row_thumbnail);
            row_letter_icon = view.findViewById(R.id.row_letter_icon);
        }
    }

    public ClientsAdapter(ArrayList<Client> clients, Context context) {
        this.clients = clients;
        this.mContext = context;
        // Needs a context with resources at construction time, so the palette is ready before the
        // first bind.
        mMaterialColors =  mContext.getResources().getIntArray(R.array.colors);
    }

    public void setItems(ArrayList<Client> clients) {
        this.clients = clients;
        notifyDataSetChanged();
    }

    @Override
    public ClientsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates into the parent without attaching, because RecyclerView attaches the row
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.client_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ClientsAdapter.ViewHolder holder, final int position) {
        holder.row_name.setText(clients.get(position).getName());
        holder.row_email.setText(clients.get(position).getContactEmail());
        holder.row_rfc.setText(clients.get(position).getRfc());
        // A null image and an empty image both lead to the letter icon.
        if (clients.get(position).getImage() != null &&
                !clients.get(position).getImage().isEmpty()) {
            // Both views get their visibility set on every bind, because a recycled holder still
            // carries the previous client's choice.
            holder.row_thumbnail.setVisibility(View.VISIBLE);
            holder.row_letter_icon.setVisibility(View.GONE);
            Picasso.with(mContext).load(clients.get(position).getImage()).into(holder.row_thumbnail);
        } else {
            holder.row_thumbnail.setVisibility(View.GONE);
            holder.row_letter_icon.setVisibility(View.VISIBLE);
            holder.row_letter_icon.setLetter(clients.get(position).getName());
            // A random colour is picked on every bind, so the same client can change colour when
            // its row is rebound.
            holder.row_letter_icon.setShapeColor(mMaterialColors[Constants.RANDOM.nextInt(mMaterialColors.length)]);
        }

        // Each bind sets a new listener, which replaces the one left on a recycled holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mContext).prepareActivity(mContext.getString(R.string.client), R.drawable.ic_done_white);
                // The client reaches the fragment as a JSON string, not as the object in this
                // list.
                EditClientFragment fragment = EditClientFragment.newInstance(
                        Constants.GSON.toJson(clients.get(position)));
                // Uses the activity's support fragment manager, so the edit screen replaces the
                // list inside MainActivity.
                Utils.startFragment(((MainActivity) mContext).getSupportFragmentManager(),
                        EditClientFragment.class, fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return clients.size();
    }

}
