/*
 * Shows store items in a horizontally scrolling list inside a big dialog and reports the chosen
 * item to an IPhysicalStoreDialogListener. onCreate binds the views, builds the RVA_PhysicalStore
 * adapter wrapped in a scale-in animation, and routes its selection callback to the dialog's
 * listener. setItems depends on that adapter, so it works only after onCreate.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.common.R;
import com.brisaro.common.adapters.RVA_PhysicalStore;
import com.brisaro.common.adapters.RVItem_Decoration;
import com.brisaro.common.platform.responses.PhysicalStoreItem;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class PhysicalStoreDialog extends GeneralBigDialog
{
    public FrameLayout frameLayout;
    public RecyclerView recyclerView;
    public IPhysicalStoreDialogListener listener;
    /**
     * Kept because onCreate builds the adapter and layout manager from it.
     */
    public Context context;
    public RVA_PhysicalStore adapter;

    public PhysicalStoreDialog( final Context context )
    {
        super( context, R.layout.dialog_physical_store );
        this.context = context;
    }

    public void setListener( IPhysicalStoreDialogListener listener )
    {
        this.listener = listener;
    }

    public void setItems( List items )
    {
        // adapter is created in onCreate, so calling this earlier fails with a
        // NullPointerException.
        adapter.setItems( items );
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        this.frameLayout = findViewById( R.id.physical_store_frame );
        this.recyclerView = findViewById( R.id.physical_store_recycler );

        this.adapter = new RVA_PhysicalStore( context );

        LinearLayoutManager llm = new LinearLayoutManager( context, LinearLayoutManager.HORIZONTAL, false );
        recyclerView.setLayoutManager( llm );
        recyclerView.setItemAnimator( new DefaultItemAnimator() );
        // OVER_SCROLL_NEVER turns off the edge glow when the list is scrolled past its ends.
        recyclerView.setOverScrollMode( RecyclerView.OVER_SCROLL_NEVER );

        final RVItem_Decoration decoration = new RVItem_Decoration( true, 20, 0, 0, 0 );
        recyclerView.addItemDecoration( decoration );

        final AnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter( adapter );
        // With firstOnly false, the 333 ms scale-in with a slight overshoot plays each time an
        // item is bound, not only on its first appearance.
        scaleInAnimationAdapter.setFirstOnly( false );
        scaleInAnimationAdapter.setDuration( 333 );
        scaleInAnimationAdapter.setInterpolator( new OvershootInterpolator( 0.5f ) );
        recyclerView.setAdapter( scaleInAnimationAdapter );

        adapter.setListener( new RVA_PhysicalStore.IPhysicalStoreAdapterListener()
        {
            @Override
            public void onItemSelected( PhysicalStoreItem physicalStoreItem )
            {
                // The listener is read when an item is selected, so one set after onCreate still
                // gets clicks; with none set, the selection is ignored.
                if ( listener != null )
                    listener.onItemSelected( physicalStoreItem );
            }
        } );
    }

    public interface IPhysicalStoreDialogListener
    {
        public void onItemSelected( PhysicalStoreItem physicalStoreItem );
    }
}
