package app.model

/** A product's price: currency code, amount in micros and the formatted text. */
data class PriceInfo(val currency: String, val price: Long, val formattedPrice: String)
