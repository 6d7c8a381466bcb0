package u1;

public final class DefaultMarker {}
