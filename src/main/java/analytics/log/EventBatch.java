package analytics.log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tostring.FieldStringBuilder;
import tostring.FieldStyle;

public class EventBatch implements Serializable {
	public List<EventRecord> events;
	public long time;
	public String name;
	public int keyVersion;
 
	/**
	 * -1 marks time and keyVersion as not yet set; the event list starts empty.
	 */
	public EventBatch() {
		events = new ArrayList<EventRecord>();
		time = -1;
    name = null;
    keyVersion = -1;
	}

	@Override
	public String toString() {
		FieldStringBuilder mb = new FieldStringBuilder( this );
		// primitive fields are written as start, value and separator
		FieldStyle style = mb.style;
		StringBuffer buffer = mb.buffer;
		// Output order is time, name, keyVersion, then events.
		style.appendFieldStart( buffer, "time" );
		buffer.append( time ).append( style.fieldSeparator );
		mb.style.appendField( mb.buffer, "name", name, null );
		FieldStyle keyStyle = mb.style;
		StringBuffer keyBuffer = mb.buffer;
		keyStyle.appendFieldStart( keyBuffer, "keyVersion" );
		keyBuffer.append( keyVersion ).append( keyStyle.fieldSeparator );
		mb.style.appendField( mb.buffer, "events", events, null );
		return mb.toString();
	}

  public void addEvent( EventRecord r ) {
    // events is public and may have been set to null, so the list is recreated before adding.
    if( events == null ) {
      events = new ArrayList<EventRecord>();
    }
    events.add( r );
  }
}
