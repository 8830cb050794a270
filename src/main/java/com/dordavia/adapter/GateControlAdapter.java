/*
 * Shows GateModel entries as item_gate_control_edit rows with a controller-type name, the serial
 * number and a connection status. A row counts as connected when its model's isConnect is set.
 * Otherwise it counts as connected when the public connections list holds a SocketClient whose
 * host equals the gate's ip and which is both connected and running. Callers fill items and
 * connections directly, and rows are recycled through a GateControlHolder tag.
 */
package com.dordavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.iface.model.GateModel;
import com.dordavia.net.SocketClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GateControlAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	public List items = new ArrayList();
	/**
	 * Scanned during every getView call for rows whose model is not marked connected; each entry
	 * is cast to SocketClient.
	 */
	public List connections = new ArrayList();

	public GateControlAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		GateControlHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_gate_control_edit,
					parent, false);
			holder = new GateControlHolder(this);
			holder.name = ((TextView) convertView.findViewById(R.id.control_name));
			holder.sn = ((TextView) convertView.findViewById(R.id.control_SN));
			holder.status = ((TextView) convertView.findViewById(R.id.control_status));
			convertView.setTag(holder);
		} else {
			holder = (GateControlHolder) convertView.getTag();
		}
		// the sixth character of the serial number tells how many gates the controller has
		int gateNum = Integer.parseInt(((GateModel) this.items.get(position)).sn.substring(5, 6));
		// The parse above needs an sn of six or more characters with a digit at index 5; only
		// counts 1, 2 and 4 set a name and any other count clears it.
		if(gateNum==1){
			holder.name.setText(this.context.getResources().getString(R.string.string_oneControl));
		}else if(gateNum==2){
			holder.name.setText(this.context.getResources().getString(R.string.string_twoControl));
		}else if(gateNum==4){
			holder.name.setText(this.context.getResources().getString(R.string.string_fourControl));
		}else{
			// For example, an sn whose sixth character is '3' clears the name here instead of
			// leaving a recycled row's old text.
			holder.name.setText("");
		}
		holder.sn.setText(((GateModel) this.items.get(position)).sn);
		
		boolean connected = ((GateModel) this.items.get(position)).isConnect;
		
		if(!connected)
		{
			String ip = ((GateModel) this.items.get(position)).ip;
			// Linear search: the first client with a matching host that is both connected and
			// running ends the loop. A matching but stopped client lets the search go on to later
			// entries.
			for(Iterator i = connections.iterator();i.hasNext();)
			{
				SocketClient connection = (SocketClient) i.next();
				if(connection.connection.host.equals(ip))
				{
					if(connection.connected && connection.running)
					{
						connected = true;
						break;
					}
				}
			}
		}
		if(!connected)
		{
			// Status text is a literal string, not a resource, chosen from the combined connected
			// flag.
			holder.status.setText("未连接");
		}
		else
		{
			holder.status.setText("已连接");
		}
		return convertView;
	}

	
}
