package eu.weldaria.games.utils;

/** The type of the tournament view's resourceCache field, which is only ever set to null. */
public class ResourceCache {
}
