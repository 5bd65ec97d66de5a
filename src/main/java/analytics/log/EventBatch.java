/*
 * Serializable batch of event records stamped with a time, name and keyVersion; until they are
 * set, time and keyVersion hold -1 and name is null.
 */
package analytics.log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class EventBatch implements Serializable {
	public List<EventRecord> events;
	public long time;
	public String name;
	public int keyVersion;
 
	public EventBatch() {
		events = new ArrayList<EventRecord>();
		time = -1;
    name = null;
    keyVersion = -1;
	}

	@Override
	public String toString() {
		return new ToStringBuilder( this ).append( "time", time ).append( "name", name )
				.append( "keyVersion", keyVersion ).append( "events", events ).toString();
	}

  /**
   * The public list can be set to null from outside, so it is rebuilt here before adding.
   */
  public void addEvent( EventRecord record ) {
    if( events == null ) {
      events = new ArrayList<EventRecord>();
    }
    events.add( record );
  }
}
