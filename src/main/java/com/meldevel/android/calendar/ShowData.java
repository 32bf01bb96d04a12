/*
 * Shows one character's detail screen from the intent's "Character" and "Anime" extras. onResume
 * binds the views, fills the names and a language-dependent description from global.miBd, loads a
 * large header image, and formats the birthday. When the birthday is today it also reveals the
 * birthday views. It then wires a share button and installs a custom action bar holding a search
 * view. The search suggests character names by case-insensitive prefix from the shared
 * global.characters list, and picking one opens another ShowData for it. Call order in onResume
 * matters: LoadItemsActionBar must set v before Search(v) reads it.
 */
package com.meldevel.android.calendar;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevel.android.llamadaget.GlobalSingleton;
import com.squareup.picasso.Picasso;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ShowData extends ActionBarActivity  {
    private TextView txtNombreAnime;
    private TextView txtNombrePersonaje;
    private TextView txtCumpleCharacter;
    private TextView txtDescripcion;
    private TextView txtCumple;
    private ImageView imagenArriba;
    private TextView txtComparte;
    private ImageButton compartir;
    /**
     * Shared singleton supplying the database helper miBd and the cached characters list used by
     * the search.
     */
    GlobalSingleton global;
    private ActionBar tool;
    private Toolbar toolbar;
    /**
     * Custom action bar view inflated by LoadItemsActionBar and read by Search; it is null until
     * LoadItemsActionBar runs.
     */
    View v;
    /**
     * Rebuilt on every CrearFiltrar call from the names given to it or from the full cache.
     */
    private String[] myCharacters;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_character);
    }

    @Override
    protected void onResume() {
        // All setup runs in onResume rather than onCreate, so it repeats whenever the activity
        // returns to the foreground. The intent must carry the "Character" extra, because later
        // steps call replaceAll on it.
        super.onResume();
        global = GlobalSingleton.getInstance();
        final Bundle bun = getIntent().getExtras();
        // Both branches do the same thing: install the toolbar as the support action bar with an
        // empty title and keep it in tool for LoadItemsActionBar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar = (Toolbar)findViewById(R.id.my_awesome_toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            tool = getSupportActionBar();
        } else {
            toolbar = (Toolbar)findViewById(R.id.my_awesome_toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            tool = getSupportActionBar();
        }
        // Must run before the setText and visibility calls below, which use the views it looks up.
        Instanciar();
        txtNombreAnime.setText(bun.getString("Anime"));
        txtNombrePersonaje.setText(bun.getString("Character"));
        imagenArriba = (ImageView)findViewById(R.id.imageCover);
        String descrip;
        // getDisplayLanguage names the language in the default locale itself, so only a Spanish
        // default locale gives "español" and selects the "esp" description; every other locale
        // gets "eng".
        if(Locale.getDefault().getDisplayLanguage().equals("español"))
        {
            descrip = global.miBd.DescripCharacter(bun.getString("Character"), "esp");
        }
        else
        {
            descrip = global.miBd.DescripCharacter(bun.getString("Character"), "eng");
        }

        txtDescripcion.setText(descrip+"\n \n");
        ImagenPersonaje(bun);
        DetectarPersonajeCumple(bun.getString("Character"));
        ImagenCompartir(bun);
        LoadItemsActionBar();
        Search(v);
    }

    private void Instanciar()
    {
        txtNombrePersonaje = (TextView)findViewById(R.id.txtNombreCharacter);
        txtNombreAnime = (TextView)findViewById(R.id.txtNombreAnime);
        txtCumpleCharacter = (TextView)findViewById(R.id.txtCumpleCharacter);
        txtDescripcion = (TextView)findViewById(R.id.txtDescripcion);
        txtDescripcion.setMovementMethod(new ScrollingMovementMethod());
        txtCumple = (TextView)findViewById(R.id.txtCumpleanos);
        txtComparte = (TextView)findViewById(R.id.txtCompartelo);
    }
    private void ImagenPersonaje(Bundle bun)
    {
        String nCharacter = bun.getString("Character").replaceAll("\\s+","");
        // The anime name is read back from the text view set from the "Anime" extra, so this
        // depends on that setText having run first; for example "One Piece" becomes "OnePiece".
        String nAnime = txtNombreAnime.getText().toString().replaceAll("\\s", "");
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // The image is resized to the full screen width and half its height, for example 1080x1920
        // gives 1080x960.
        Picasso.with(this)
                .load("http://images.example/CharactersBig/" + nAnime + "/" + nCharacter + ".png")
                .resize(width,(height/2))
                .into(imagenArriba)
        ;
    }

    private void ImagenCompartir(final Bundle bun)
    {
        compartir = (ImageButton)findViewById(R.id.fab_image_button);
        compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The share text is chosen at click time. txtComparte is made visible only by
                // DetectarPersonajeCumple on the character's birthday, so that case shares a
                // greeting, and otherwise the formatted date is shared.
                if(txtComparte.getVisibility()==View.VISIBLE) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT,
                            getResources().getString(R.string.txtcumple)+ " " +
                                    bun.getString("Character") + " #OtakuCalendar"
                    );
                    startActivity(intent);
                } else {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT,
                            bun.getString("Character") + " "
                            + getResources().getString(R.string.cumpleintent) + " "
                            + txtCumpleCharacter.getText().toString() + " #OtakuCalendar"
                    );
                    startActivity(intent);
                }
            }
        });
    }

    private void DetectarPersonajeCumple(String nombrePersonaje)
    {
        // FechaCumple is expected to return "yyyy-MM-dd"; its month and day are compared with
        // today's, whatever year is stored.
        String fecha = global.miBd.FechaCumple(nombrePersonaje);
        // Today's date formatted as "-MM-dd", for example "-03-14", matches a stored "1990-03-14"
        // through endsWith on March 14 of any year.
        SimpleDateFormat sdfDate = new SimpleDateFormat("-MM-dd");
        Date now = new Date();
        String strDate = sdfDate.format(now);
        if(fecha.endsWith(strDate))
        {
            txtComparte.setVisibility(View.VISIBLE);
            txtCumple.setVisibility(View.VISIBLE);
        }
        // ParsearFecha runs whether or not the birthday is today, so the date text is always
        // filled.
        ParsearFecha(fecha);
    }

    private void ParsearFecha(String fecha)
    {
        // Fixed positions require at least ten characters in yyyy-MM-dd form. For "1990-03-14"
        // this gives dia "14" and mes "03", and Integer.valueOf("03") is 3, which selects
        // months[2].
        String dia = fecha.substring(8,10);
        String mes = fecha.substring(5,7);
        if(Locale.getDefault().getDisplayLanguage().equals("español"))
        {
            // The no-argument DateFormatSymbols uses the default locale, so the Spanish branch
            // shows day, the "de" string, then month name. The English branch below shows month
            // name then day, for example "March 14".
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] months = dfs.getMonths();
            String change = months[Integer.valueOf(mes)-1];
            txtCumpleCharacter.setText(dia + " " + getResources().getString(R.string.de) + " " + change);
        }
        else
        {
            DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
            String[] months = dfs.getMonths();
            String change = months[Integer.valueOf(mes)-1];
            txtCumpleCharacter.setText(change +" "+dia);
        }
    }

    private void Search(View v)
    {
        // Depends on v already holding the inflated action bar view; otherwise this call fails on
        // null.
        final SearchView mySearch = (SearchView)v.findViewById(R.id.searchShowData);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mySearch.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // The first suggestions list is built from the whole cache, which is empty if no query has
        // loaded it yet.
        mySearch.setSuggestionsAdapter(CrearFiltrar(null));

        mySearch.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mySearch.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                return false;
            }
        });

        mySearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                ArrayList<String> list = new ArrayList<String>();


                // The character cache is loaded from the database only on the first query change
                // that finds it empty, and is then shared through the singleton.
                if(global.characters.size()==0) {
                    global.characters.addAll(global.miBd.selectTodosCharacters());
                }

                for (int i=0;i<global.characters.size();i++)
                {
                    // The length guard keeps substring from throwing on names shorter than the
                    // query. For example "na" matches "Naruto", and an empty query matches every
                    // name.
                    if(s.length()<=global.characters.get(i).getNombre().length() &&
                            global.characters.get(i).getNombre().toLowerCase()
                                    .substring(0, s.length())
                                    .equals(s.toLowerCase()))
                    {
                        list.add(global.characters.get(i).getNombre());
                    }
                }
                // Each keystroke replaces the adapter with a fresh cursor holding only the
                // matching names.
                mySearch.setSuggestionsAdapter(CrearFiltrar(list));

                return false;
            }
        });

        mySearch.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int i) {
                Toast.makeText(getApplicationContext(), "Hola", Toast.LENGTH_SHORT).show();
                return false;
            }

            @Override
            public boolean onSuggestionClick(int i) {
                // Column 1 is the "text" column built in CrearFiltrar, holding a character name,
                // read at the position clicked.
                CursorAdapter c = mySearch.getSuggestionsAdapter();
                c.getCursor().moveToPosition(i);
                String nombreCharacter = c.getCursor().getString(1) ;
                // The anime is looked up by character name so the new screen receives both extras
                // that onResume reads.
                String nombreAnime = global.miBd.NombreAnimePorCharacter(nombreCharacter);
                Intent in = new Intent(ShowData.this, ShowData.class);
                Bundle bun = new Bundle();
                bun.putString("Character", nombreCharacter);
                bun.putString("Anime", nombreAnime);
                in.putExtras(bun);
                startActivity(in);
                return false;
            }
        });
    }

    /**
     * Builds a two-column MatrixCursor. The "_id" column is required by CursorAdapter, and "text"
     * holds a name. A null argument means all cached names are used.
     */
    private CursorAdapter CrearFiltrar(ArrayList<String> misEjemplos)
    {
        String[] columnNames = { "_id", "text" };
        MatrixCursor cursor = new MatrixCursor(columnNames);
        String[] temp = new String[2];

        int id = 0;

        if(misEjemplos !=null)
        {
            myCharacters = new String[misEjemplos.size()];
            for(int i = 0; i<myCharacters.length;i++)
                myCharacters[i] = misEjemplos.get(i);
        }
        else
        {
            myCharacters = new String[global.characters.size()];
            for(int i = 0; i<myCharacters.length;i++)
                myCharacters[i] = global.characters.get(i).getNombre();
        }
        for(String item : myCharacters){
            // Ids count up from 0, so each row's _id equals its cursor position.
            temp[0] = Integer.toString(id++);
            temp[1] = item;
            cursor.addRow(temp);
        }

        String[] from = new String[] {"text"};
        int[] to = new int[] {R.id.name_entry};

        // Maps the "text" column into R.id.name_entry of the list_example_entry layout for each
        // suggestion row.
        return new SimpleCursorAdapter(this,  R.layout.list_example_entry,
                cursor ,from,to, CursorAdapter.FLAG_AUTO_REQUERY);
    }
    public View LoadItemsActionBar()
    {
        // tool is set in onResume before this call; the inflated view is kept in v so that Search
        // can find the search view inside it.
        final ActionBar ab = tool;
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflator.inflate(R.layout.actionbar_showdata,null);
        ab.setCustomView(v);
        return v;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back navigates to the declared parent activity instead of popping the stack, so a chain
        // of ShowData screens opened from suggestions is left in one step.
        NavUtils.navigateUpFromSameTask(this);
    }
}
