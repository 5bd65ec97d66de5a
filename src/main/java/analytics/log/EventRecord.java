/*
 * Serializable single event holding a byte event type, an item id and an optional string value. It
 * can be built from parts or from another record, and its toString shows all three fields.
 */
package analytics.log;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class EventRecord implements Serializable {
	public byte eventType;
	public int itemId;
	public String value;

	public EventRecord( byte eventType, int itemId ) {
		this.eventType = -1;
		this.itemId = -1;
		this.eventType = eventType;
		this.itemId = itemId;
	}

  public EventRecord( byte eventType, int itemId, String value ) {
    this.eventType = -1;
    this.itemId = -1;
    this.eventType = eventType;
    this.itemId = itemId;
    this.value = value;
  }

  /**
   * Takes all three fields from record, so a null record throws NullPointerException on the first
   * read.
   */
  public EventRecord( EventRecord record ) {
    eventType = record.eventType;
    itemId = record.itemId;
    value = record.value;
  }

	@Override
	public String toString() {
		return new ToStringBuilder( this ).append( "eventType", eventType ).append( "itemId", itemId )
				.append( "value", value ).toString();
	}
}
