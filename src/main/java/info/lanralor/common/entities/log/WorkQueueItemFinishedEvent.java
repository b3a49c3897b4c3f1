/*
 * Records that a work queue item has finished, as an Event serialized with JsonUtils, compared by
 * its JSON string in equals and hashed from result, timestamp and the item.
 */
package info.lanralor.common.entities.log;

import info.lanralor.common.Event;
import info.lanralor.common.entities.WorkQueueItem;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import javax.validation.constraints.NotNull;

public class WorkQueueItemFinishedEvent  extends Event {

	/**
	 * The whole WorkQueueItem is kept, so its own content goes into both the JSON and the hash.
	 */
	@NotNull
	private WorkQueueItem workQueueItem;

	public WorkQueueItem getWorkQueueItem() {
		return workQueueItem;
	}

	public void setWorkQueueItem(WorkQueueItem workQueueItem) {
		this.workQueueItem = workQueueItem;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (o instanceof WorkQueueItemFinishedEvent) {
			WorkQueueItemFinishedEvent event = (WorkQueueItemFinishedEvent) o;
			if (this.toString().equals(event.toString())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		int hashCode = 7;
		hashCode = hashCode * 5 + NullSafe.hashCode(getResult());
		hashCode = hashCode * 7 + NullSafe.hashCode(getTimestamp());
		hashCode = hashCode * 7 + NullSafe.hashCode(this.workQueueItem);
		return hashCode;
	}

	public static WorkQueueItemFinishedEvent fromString(String jsonString) {
		return JsonUtils.fromJson(WorkQueueItemFinishedEvent.class, jsonString);
	}

	/**
	 * Being final, this JSON text is what equals compares for every instance, including those of
	 * subclasses.
	 */
	@Override
	public final String toString() {
		return JsonUtils.toJson(this);
	}
}
