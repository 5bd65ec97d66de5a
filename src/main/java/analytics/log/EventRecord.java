package analytics.log;

import tostring.FieldStringBuilder;
import tostring.FieldStyle;

public class EventRecord {
	public byte eventType;
	public int itemId;
	public String value;

	public EventRecord( byte eventType, int itemId ) {
		// These -1 values are overwritten by the next lines, so the arguments always end up in the
		// fields.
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
   * Copies each field; value refers to the same String, which cannot change.
   */
  public EventRecord( EventRecord r ) {
    eventType = r.eventType;
    itemId = r.itemId;
    value = r.value;
  }

	@Override
	public String toString() {
		FieldStringBuilder mb = new FieldStringBuilder( this );
		// primitive fields are written as start, value and separator
		FieldStyle typeStyle = mb.style;
		StringBuffer typeBuffer = mb.buffer;
		// Output order is eventType, itemId, then value.
		typeStyle.appendFieldStart( typeBuffer, "eventType" );
		typeBuffer.append( eventType ).append( typeStyle.fieldSeparator );
		FieldStyle itemStyle = mb.style;
		StringBuffer itemBuffer = mb.buffer;
		itemStyle.appendFieldStart( itemBuffer, "itemId" );
		itemBuffer.append( itemId ).append( itemStyle.fieldSeparator );
		mb.style.appendField( mb.buffer, "value", value, null );
		return mb.toString();
	}
}
