package com.gardavio.gaga.domain

//地址
data class AddressBean(val consigneeAddress:String,
                       val consigneeMobile:String,
                       val consigneeName:String )
