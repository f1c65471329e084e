/*
 * Binds a list of playlist entries to RecyclerView rows, one inflated item layout per row. Each
 * bind writes the entry's name, duration, time window, formatted weekdays and date range, and
 * picks an icon from the source string. It then greys the row when the entry is not active by its
 * schedule, and finally highlights the row that matches the current element stored in the
 * BETREIBER_INFOS preferences. Because rows are recycled, every bind resets the icon and colours
 * before applying its own.
 */
package com.ralterel.pfeoplayer.klassen.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralterel.pfeoplayer.R;
import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.service.ServicePFEOplayer;

import java.util.List;

public class PlaylistInhaltAdapter extends RecyclerView.Adapter<PlaylistInhaltAdapter.ViewHolder> {

    Context context;
    List<PlaylistInhalt> playlistInhalt;
    /**
     * Read on every bind, so the highlight follows whatever current element was last saved there.
     */
    private SharedPrefBETREIBER spBETREIBER_INFOS;
    private final static String LOG_TAG = "INFO";
    /**
     * Used only for the weekday and date text; the activity check is a static call.
     */
    private ServicePFEOplayer servicePFEOplayer = new ServicePFEOplayer();

    public PlaylistInhaltAdapter(Context context, List<PlaylistInhalt> playlistInhalt) {
        this.context = context;
        this.playlistInhalt = playlistInhalt;
        spBETREIBER_INFOS=new SharedPrefBETREIBER(context, "BETREIBER_INFOS");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // An empty or null list binds nothing, and the row keeps whatever it showed before.
        if(playlistInhalt==null || playlistInhalt.size()<=0){
            return;
        }

        PlaylistInhalt model = playlistInhalt.get(position);
        String aktuellesElementBezeichnung, aktuellesElementVon, aktuellesElementBis, aktuellesElementDauer, bezeichnung, dauer, von, bis, wochentage, datum_von, datum_bis;

        bezeichnung = model.getBezeichnung();
        String quelle = model.getQuelle();
        dauer = model.getDauer();
        von = model.getVon();
        bis = model.getBis();
        wochentage = model.getWochentag();
        datum_von = model.getDatum_Von();
        datum_bis = model.getDatum_Bis();

        holder.item_bezeichnung.setText(bezeichnung);
        holder.item_dauer.setText(dauer);
        // Shows the time window as von, a spaced dash and bis; a null value is printed as the text
        // null.
        holder.item_uhrzeit.setText(von + " - " + bis);
        holder.item_wochentage.setText(servicePFEOplayer.formatWochentage(wochentage));
        holder.item_datum.setText(servicePFEOplayer.formatDatum(datum_von, datum_bis));

        // The three source checks are independent ifs, so the last match wins. A source containing
        // both "video" and "https" gets the web icon. If nothing matches, the row shows no icon.
        holder.item_typ.setImageDrawable(null);
        //bild
        if (quelle.contains("bild")) {
            holder.item_typ.setImageResource(R.drawable.bild);
        }

        //video
        if (quelle.contains("video")) {
            holder.item_typ.setImageResource(R.drawable.video);
        }

        //web
        if (quelle.contains("https")) {
            holder.item_typ.setImageResource(R.drawable.web);
        }

        //einträge die nicht angezeigt werden sollen, werden ausgraut
        if (!ServicePFEOplayer.istElementAktiv(von, bis, wochentage, datum_von, datum_bis)) {
            // The same faded colour goes to all five texts and as a tint on the icon; the
            // highlight below may still override it.
            holder.item_bezeichnung.setTextColor(context.getColor(R.color.farbe_02_40));
            holder.item_dauer.setTextColor(context.getColor(R.color.farbe_02_40));
            holder.item_uhrzeit.setTextColor(context.getColor(R.color.farbe_02_40));
            holder.item_wochentage.setTextColor(context.getColor(R.color.farbe_02_40));
            holder.item_datum.setTextColor(context.getColor(R.color.farbe_02_40));
            holder.item_typ.setColorFilter(context.getColor(R.color.farbe_02_40));
        } else {
            // Eine wiederverwendete Zeile bekommt die Farben des Layouts zurück
            holder.item_bezeichnung.setTextColor(context.getColor(R.color.farbe_02));
            holder.item_dauer.setTextColor(context.getColor(R.color.farbe_02));
            holder.item_uhrzeit.setTextColor(context.getColor(R.color.farbe_02));
            holder.item_wochentage.setTextColor(context.getColor(R.color.farbe_02));
            holder.item_datum.setTextColor(context.getColor(R.color.farbe_02));
            holder.item_typ.clearColorFilter();
        }

        //aktuelles Element in der Liste wird hervorgehoben
        aktuellesElementBezeichnung = spBETREIBER_INFOS.getAktuellesElementBezeichnung();
        // An empty stored name means no element is playing, so no row is highlighted.
        if (!aktuellesElementBezeichnung.equals("")) {
            // Drops the last three characters of the stored duration before comparing it with the
            // row's duration, e.g. "15000" becomes "15"; the stored value needs at least three
            // characters or substring throws.
            aktuellesElementDauer = spBETREIBER_INFOS.getAktuellesElementDauer().substring(0, spBETREIBER_INFOS.getAktuellesElementDauer().length() - 3);
            aktuellesElementVon = spBETREIBER_INFOS.getAktuellesElementVon();
            aktuellesElementBis = spBETREIBER_INFOS.getAktuellesElementBis();

            // A row counts as current only if name, shortened duration, start and end all match,
            // so two entries with the same name but different times are told apart. Because this
            // runs after the grey or normal colouring, the highlight wins even on an inactive row.
            if (aktuellesElementBezeichnung.equals(bezeichnung) &&
                    aktuellesElementDauer.equals(dauer) &&
                    aktuellesElementVon.equals(von) &&
                    aktuellesElementBis.equals(model.getBis())) {
                holder.item_bezeichnung.setTextColor(context.getColor(R.color.farbe_01));
                holder.item_dauer.setTextColor(context.getColor(R.color.farbe_01));
                holder.item_uhrzeit.setTextColor(context.getColor(R.color.farbe_01));
                holder.item_wochentage.setTextColor(context.getColor(R.color.farbe_01));
                holder.item_datum.setTextColor(context.getColor(R.color.farbe_01));
                holder.item_typ.setColorFilter(context.getColor(R.color.farbe_01));
            }
        }
    }

    @Override
    public int getItemCount() {
        return playlistInhalt.size();
    }

    /**
     * Looks up the row's five texts and the type icon once when the row is inflated, so each bind
     * only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_bezeichnung, item_dauer, item_uhrzeit, item_wochentage, item_datum;
        ImageView item_typ;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_bezeichnung = itemView.findViewById(R.id.item_bezeichnung);
            item_dauer = itemView.findViewById(R.id.item_dauer);
            item_uhrzeit = itemView.findViewById(R.id.item_uhrzeit);
            item_wochentage = itemView.findViewById(R.id.item_wochentage);
            item_datum = itemView.findViewById(R.id.item_datum);
            item_typ = itemView.findViewById(R.id.item_typ);
        }
    }
}
