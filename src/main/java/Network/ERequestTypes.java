/*
 * Tags each request and reply kind, so listeners can tell them apart.
 */
package Network;

public enum ERequestTypes {
    NONE,
    IMAGE,
    LOGIN,
    REGISTRATION,
    CARS,
    SERVICES,
    CAR_WASH_SEARCH,
    CAR_WASH_PLACE,
    CAR_WASH_IMAGE,
    PARKING_SEARCH,
    PARKING_IMAGE
}
