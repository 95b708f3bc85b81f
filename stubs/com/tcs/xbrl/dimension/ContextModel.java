package com.tcs.xbrl.dimension;

/**
 * Stand-in for the host XBRL tool's context model, with only the members that the project and
 * its tests call.
 */
public class ContextModel {
	private String id;
	private Entity entity;
	private Period period;

	/** @return the context ID */
	public String getId() {
		return id;
	}

	/** @param id the context ID */
	public void setId(String id) {
		this.id = id;
	}

	/** @param entity the entity that the context is about */
	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	/** @return the period */
	public Period getPeriod() {
		return period;
	}

	/** @param period the period */
	public void setPeriod(Period period) {
		this.period = period;
	}

	/** The context's entity. */
	public static class Entity {
		private String identifier;
		private String identifierScheme;

		/** @param identifier the entity's identifier */
		public void setIdentifier(String identifier) {
			this.identifier = identifier;
		}

		/** @param identifierScheme the scheme of the identifier */
		public void setIdentifierScheme(String identifierScheme) {
			this.identifierScheme = identifierScheme;
		}
	}

	/** The context's period: an instant, or a start and an end date. */
	public static class Period {
		private String startDate;
		private String endDate;
		private String instant;

		/** @return the start date */
		public String getStartDate() {
			return startDate;
		}

		/** @param startDate the start date */
		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		/** @return the end date */
		public String getEndDate() {
			return endDate;
		}

		/** @param endDate the end date */
		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		/** @return the instant */
		public String getInstant() {
			return instant;
		}

		/** @param instant the instant */
		public void setInstant(String instant) {
			this.instant = instant;
		}
	}
}
